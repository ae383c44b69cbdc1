/*
 * Reverses the direction of a selected relation by sending a change-direction message, records an
 * undo step, and deactivates the button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * ReverseRelationButton is a @see BasicSmartButton, which reverses the first
 * selected element if it is a relation.
 * 
 */
public class ReverseRelationButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;

	public ReverseRelationButton(ButtonSet context) {
		super(context);
		setCaption("Rev");
		setImage(SeeMeResourceGrabber.getAnyIcon("ReverseRelation.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// Get the first selected element
		Element elem = buttonSet.event.getModel().getAllSelectedElements().get(0);
		// Only the first element of the model's selection is tested; any other selected elements
		// are ignored, and a non-relation leads straight to deactivation.
		if (ElementTypes.isRelation(elem)) {
			Relation rel = (Relation) elem;
			// Reverse relation
			IMessage crdm = event.getModel().getMessageFactory().createChangeRelationDirectionMessage(rel);
			// The undo step is created only after the direction change has been processed, and
			// only when a relation was found.
			buttonSet.event.getModel().getMessageController().process(crdm);
			// Create undo step
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(buttonSet.event.getModel());
		}
		buttonSet.deactivate();
	}
}
