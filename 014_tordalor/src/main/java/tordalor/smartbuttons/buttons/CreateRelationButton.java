/*
 * A smart button that starts the controller's relation-drawing action, passing whether the lock
 * toggle shown on mouse press was switched on, then closes the button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.singlebuttons.LockToolSingleButton;
import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CreateRelationButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public CreateRelationButton(ButtonSet context) {
		super(context);
		setCaption("R");
		setImage(SeeMeResourceGrabber.getAnyIcon("Relation16.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	/**
	 * Package-private and replaced on each mouse press; cleanup deactivates it and sets it back to
	 * null.
	 */
	LockToolSingleButton lockButton;

	public void mousePressed(IDocMouseEvent e) {
		// show the lock toggle just above this button
		lockButton = new LockToolSingleButton(this);
		lockButton.x = this.x;
		// The toggle goes 35 units above the button at the same x: y = 120 gives y = 85.
		lockButton.y = this.y - 30.0 - 5.0;
		lockButton.activate();
	}

	@Override
	public void cleanup() {
		if (lockButton != null) {
			lockButton.deactivate();
			lockButton = null;
		}
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// Stays false when the operation runs without a preceding mouse press, or after cleanup
		// has cleared the toggle.
		boolean lock = false;
		if (lockButton != null) {
			lock = lockButton.isLocked();
			lockButton.deactivate();
		}
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Relation", lock);
		buttonSet.deactivate();
	}
}
