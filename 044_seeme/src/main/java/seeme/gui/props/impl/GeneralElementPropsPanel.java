/*
 * Read-only page that shows an element's localized type, name and UUID in a two-column grid of
 * labels and fields; it accepts elements only.
 */
package seeme.gui.props.impl;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.props.AbstractPropsPanel;
import seeme.model.structure.Element;

public class GeneralElementPropsPanel extends AbstractPropsPanel {
	private static final long serialVersionUID = 5135230381044026475L;

	private JLabel lType = new JLabel("Typ:");

	/**
	 * Field initializers run after the superclass constructor, so the inherited factory can be
	 * used here.
	 */
	private JTextComponent cType = createDisabledTextField();

	private JLabel lName = new JLabel("Name:");

	private JTextComponent cName = createDisabledTextField();

	private JLabel lUuid = new JLabel("UUID:");

	private JTextComponent cUuid = createDisabledTextField();

	public GeneralElementPropsPanel() {
		initComponents();

		itsTitle = "Allgemein";
		itsIcon = new ImageIcon(GeneralElementPropsPanel.class.getResource("properties.gif"));
	}

	@Override
	public String getID() {
		return GeneralElementPropsPanel.class.getName();
	}

	private void initComponents() {
		setLayout(new MigLayout("fillx, wrap 2"));

		add(lType, "align right");
		add(cType, "growx, align left");

		add(lName, "align right");
		add(cName, "growx, align left");

		add(lUuid, "align right");
		add(cUuid, "growx, align left");
	}

	@Override
	protected boolean changeObservedElement(final Element aElement) {
		// The type is shown through the resource lookup, not as the raw type key.
		cType.setText(SeeMeResourceGrabber.getText(aElement.getType()));
		if (aElement.hasName()) {
			cName.setText(aElement.getName().getValue());
		} else {
			// Cleared explicitly so that a previous element's name does not remain when this one
			// has none.
			cName.setText(null);
		}
		// Caret at 0 keeps the beginning of long text visible.
		cType.setCaretPosition(0);
		cUuid.setText(aElement.getUUID());

		return true;
	}
}
