/*
 * Opens an editor suited to the single selected element, chosen by testing the element's type: an
 * attribute dialog, a cardinality dialog, a link changer or an in-place text editor. The type
 * checks run in a fixed order, so an element that matches several tests is handled by the first
 * branch it matches. Whatever happens, the current button set is deactivated at the end.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.ILinkChanger;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.GUIHelper;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * EditTextContainerButton is a @see BasicSmartButton, for which an attribute dialog
 * (@see seeme.gui.ui.AttributeDialog) or an inplace editor(@see InPlaceEditor) will appear,
 * depending on the type of the element. For a cardinality container a cardinality dialog
 * @see seeme.gui.ui.SimpleCardinalityDialog will open.
 * 
 */
public class EditTextContainerButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;
	/**
	 * Set to the single selected element on each operation that has exactly one selection.
	 */
	Element element;
	
	public EditTextContainerButton(ButtonSet context, int type) {
		this(context);
	}
	
	private EditTextContainerButton(ButtonSet context) {
		super(context);
		setCaption("E");
		setImage(SeeMeResourceGrabber.getAnyIcon("Edittext.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// With zero or several selected elements no editor opens, and only the deactivation below
		// runs.
		if (buttonSet.getSelectedElements().size() == 1) {
			element = buttonSet.getSelectedElements().get(0);
			if (ElementTypes.isBasicElement(element) ||	ElementTypes.isBasicModifier(element)) {
				GUIHelper.getAttributeDialog().displayAs(1, this.element, event);
				GUIHelper.getAttributeDialog().setVisible(true);
			} else if (ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element)) {
				GUIHelper.getAttributeDialog().displayAs(4, this.element, event);
				GUIHelper.getAttributeDialog().setVisible(true);
			} else if (ElementTypes.isCardinalityContainerOfElement(element)
					|| ElementTypes.isCardinalityContainerOfRelation(element)) {
				TextContainer el = (TextContainer) element;
				// A cardinality container whose specification key is not CARDINALITY falls through
				// without opening anything; the dialog is given the container's parent, not the
				// container itself.
				if (el.getSpecification().getKey().equals("CARDINALITY")) {
					GUIHelper.getSimpleCardinalityDialog().display(el.getParent(), event);
				}
			} else if (ElementTypes.isEntityOnRelation(element)) {
				GUIHelper.getAttributeDialog().displayAs(1, this.element, event);
				GUIHelper.getAttributeDialog().setVisible(true);
			} else if (ElementTypes.isTextContainer(element)) {
				TextContainer container = (TextContainer) element;
				Specifing spec = container.getSpecification();
				// Link text containers get a link changer owned by the main frame and placed at
				// the event point; any other text container is edited in place.
				if (spec.getKey().equals("LINK")) {
					ILinkChanger linkChanger = GUIHelper.createLinkChanger(SeeMeContextFactory.getContext().getSeeMeFrame().getFrame());
					linkChanger.modifyLink(container, event.getPoint());
				} else {
					InPlaceEditor.createInPlaceEditor((TextContainer) element);
				}
			}
		}
		ButtonSet.deactivateCurrentButtonSet();
	}
	
}
