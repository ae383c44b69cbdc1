/*
 * A smart button that turns off smart selection on the controller's current tracker and then
 * closes its button set; it changes no model data and records no undo step.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.Tracker;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class ClearSelectionButton extends BasicSmartButton {

	public ClearSelectionButton(ButtonSet context) {
		super(context);
		setCaption("CS");
		setImage(SeeMeResourceGrabber.getAnyIcon("completeselectionsequence.png").getImage());
	}

	@Override
	public void performOperation(IDocMouseEvent e) {
		Tracker tracker = SeeMeContextFactory.getContext().getController().getCurrentTracker();
		// The two instanceof checks are independent rather than an else-if, so a tracker matching
		// both types gets both flags cleared. Any other tracker type is left untouched.
		if (tracker instanceof SelectTracker) {
			((SelectTracker) tracker).smartSelection = false;
		}
		if (tracker instanceof SemanticTracker) {
			((SemanticTracker) tracker).smartSelection = false;
		}

		buttonSet.deactivate();
	}

	public boolean isPermeable() {
		return false;
	}

}
