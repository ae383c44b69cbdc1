/*
 * Base for properties panels shown by the properties dialog. changedObservedObject records the
 * object, routes it by runtime type to one of three hooks that subclasses override, then relayouts
 * and repaints. The hook's boolean tells the dialog whether to list this panel. It also holds
 * title and icon fields for subclasses to set, and factories for read-only and editable controls.
 */
package seeme.gui.props;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.attributeable.Attribute;

public abstract class AbstractPropsPanel extends JPanel implements IPropsPanel {
	private static final long serialVersionUID = 5841907860976335401L;

	private static final Logger LOGGER = Logger.getLogger(AbstractPropsPanel.class);

	protected PropsManager itsPropertiesManager;

	protected Icon itsIcon;

	/**
	 * Evaluated with the runtime class, so a subclass that never assigns a title shows its own
	 * short class name.
	 */
	protected String itsTitle = ClassUtils.getShortClassName(getClass());

	private Object itsObservedObject;

	protected AbstractPropsPanel() {
	}

	public abstract String getID();

	@Override
	public final Icon getIcon() {
		return itsIcon;
	}

	@Override
	public final String getTitle() {
		return itsTitle;
	}

	@Override
	public void init() {
	}

	@Override
	public final void setPropertiesManager(PropsManager aPropertiesManager) {
		itsPropertiesManager = aPropertiesManager;
	}

	@Override
	public boolean changedObservedObject(Object anObject) {
		// Stored before dispatch, so hooks and later listeners can read it through
		// getObservedObject even when the result is false.
		itsObservedObject = anObject;
		boolean value;
		if (anObject == null) {
			LOGGER.warn("No object to inspect.");
			value = false;
		} else if (anObject instanceof SeeMeModel) {
			SeeMeModel model = (SeeMeModel) anObject;
			value = changeObservedModel(model);
		} else if (anObject instanceof Element) {
			Element element = (Element) anObject;
			value = changeObservedElement(element);
		} else if (anObject instanceof Attribute) {
			Attribute attribute = (Attribute) anObject;
			value = changeObservedAttribute(attribute);
		} else {
			LOGGER.warn("Unknown object. " + anObject);
			value = false;
		}
		validate();
		doLayout();
		repaint();
		return value;
	}

	/**
	 * The default hooks answer false, so a panel that overrides none of them is never listed.
	 */
	protected boolean changeObservedModel(final SeeMeModel aModel) {
		return false;
	}

	protected boolean changeObservedElement(final Element aElement) {
		return false;
	}

	protected boolean changeObservedAttribute(final Attribute aAttribute) {
		return false;
	}

	protected JCheckBox createDisabledCheckBox() {
		JCheckBox checkBox = new JCheckBox("");
		checkBox.setEnabled(false);
		return checkBox;
	}

	protected JCheckBox createCheckBox() {
		JCheckBox checkBox = new JCheckBox("");
		return checkBox;
	}

	protected JTextComponent createDisabledTextField() {
		JTextField textField = new JTextField(1);
		textField.setEditable(false);
		// Non-editable but left enabled, so the text keeps normal colours and can still be
		// selected and copied.
		textField.setEnabled(true);
		return textField;
	}

	protected Object getObservedObject() {
		return itsObservedObject;
	}

	@Override
	public JComponent getJComponent() {
		return this;
	}

}
