/*
 * Adds a waypoint to a selected relation at the position of the button set's stored event, records
 * an undo step, and deactivates the button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class InsertWaypointButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;

	public InsertWaypointButton(ButtonSet context) {
		super(context);
		setCaption("WP");
		setImage(SeeMeResourceGrabber.getAnyIcon("Waypoint.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// Get the first selected element
		Element elem = buttonSet.event.getModel().getAllSelectedElements().get(0);
		// Only the first selected element is tested; if it is not a relation, nothing is created
		// and the button set is just deactivated.
		if (ElementTypes.isRelation(elem)) {
			Relation rel = (Relation) elem;
			// Create new waypoint
			IElementCreationMessage crwm = event.getModel().getMessageFactory()
					.createCreateRelationWaypointMessage(rel, buttonSet.event.getX(), buttonSet.event.getY());
			// The undo step is taken only after the creation message has been processed, so it
			// comes after the change.
			buttonSet.event.getModel().getMessageController().process(crwm);
			// Create undo step
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(buttonSet.event.getModel());
		}
		buttonSet.deactivate();
	}

}
