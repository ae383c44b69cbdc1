/*
 * A smart button that adds a modifier to the selected basic element at the point of the button
 * set's triggering event, unless that element already has one.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CreateElementModifierButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public CreateElementModifierButton(ButtonSet context) {
		super(context);
		setCaption("Mod");
		setImage(SeeMeResourceGrabber.getAnyIcon("Modifier.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// Only the first selected element is used, and it is cast to Element without a check.
		Element elem = (Element) buttonSet.event.getModel().getAllSelectedElements().get(0);
		if (ElementTypes.isBasicElement(elem)) {
			boolean hasModifier = false;
			// The loop scans all children even after a match, so the result tells only whether any
			// modifier exists.
			for (Element child : elem.getChilds()) {
				if (ElementTypes.isElementModifier(child)) {
					hasModifier = true;
				}
			}
			// The message and the undo step happen together, so nothing is recorded when no
			// modifier is added; the button set closes in every case, including for non-basic
			// elements.
			if (!hasModifier) {
				CreateElementModifierMessage cemm = new CreateElementModifierMessage(elem, this.buttonSet.event
						.getPoint().getX(), this.buttonSet.event.getPoint().getY());
				buttonSet.event.getModel().getMessageController().process(cemm);
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(buttonSet.event.getModel());
			}
		}
		buttonSet.deactivate();
	}
}
