/*
 * A smart button that starts the controller's open-connector action, passing whether the lock
 * toggle shown on mouse press was switched on, then closes the button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.singlebuttons.LockToolSingleButton;
import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CreateConnectorButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public CreateConnectorButton(ButtonSet context) {
		super(context);
		setCaption("Cn");
		setImage(SeeMeResourceGrabber.getAnyIcon("Connector16.gif").getImage());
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
		// The toggle goes 35 units above the button: a button at y = 200 gives the toggle y = 165.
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
		// Stays false when no mouse press created a toggle first, or after cleanup has cleared it.
		boolean lock = false;
		if (lockButton != null) {
			lock = lockButton.isLocked();
			lockButton.deactivate();
		}
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.OpenCon", lock);
		buttonSet.deactivate();
	}
}
