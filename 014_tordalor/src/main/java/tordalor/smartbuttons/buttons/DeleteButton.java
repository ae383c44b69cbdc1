/*
 * Deletes the selection of the model behind the button set's stored event, then deactivates the
 * current button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.KeyTracker;
import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * DeleteButton is a @see BasicSmartButton, which deletes all selected elements.
 *
 */
public class DeleteButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;

	public DeleteButton(ButtonSet context) {
		super(context);
		setCaption("X");
		setImage(SeeMeResourceGrabber.getAnyIcon("Delete.png").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// The deletion goes through the static helper on KeyTracker, given the stored event's
		// model rather than the event argument.
		KeyTracker.deleteCurrentSelection(buttonSet.event.getModel());
		ButtonSet.deactivateCurrentButtonSet();
	}

}
