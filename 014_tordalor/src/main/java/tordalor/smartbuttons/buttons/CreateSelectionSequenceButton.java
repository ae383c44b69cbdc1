/*
 * Turns on smart selection in whichever select or semantic tracker the controller currently has,
 * then deactivates the button set that owns this button.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.Tracker;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CreateSelectionSequenceButton extends BasicSmartButton {

	public CreateSelectionSequenceButton(ButtonSet context) {
		super(context);
		setCaption("CSS");
		setImage(SeeMeResourceGrabber.getAnyIcon("createselectionsequence.png").getImage());
	}

	@Override
	public void performOperation(IDocMouseEvent e) {
		Tracker tr = SeeMeContextFactory.getContext().getController().getCurrentTracker();
		// Both type checks run on their own; if the current tracker is neither a SelectTracker nor
		// a SemanticTracker, no flag is set and deactivate is not called.
		if (tr instanceof SelectTracker) {
			SelectTracker selectTracker = (SelectTracker) tr;
			selectTracker.smartSelection = true;
			buttonSet.deactivate();
		}
		if (tr instanceof SemanticTracker) {
			SemanticTracker semanticTracker = (SemanticTracker) tr;
			semanticTracker.smartSelection = true;
			buttonSet.deactivate();
		}
		
		
	}

	public boolean isPermeable() {
		return false;
	}

}
