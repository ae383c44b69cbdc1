/*
 * A smart button that starts the tool for creating one kind of basic element. setType chooses the
 * kind from five fixed strings and sets the caption and icon. performOperation maps the same
 * string to a controller action name. A mouse press on the button shows a lock toggle, whose state
 * is read when the operation runs and passed along with the action; cleanup removes the toggle.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.singlebuttons.LockToolSingleButton;
import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CreateBasicElementButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setType runs. An unrecognised or null value leaves the caption and image
	 * unchanged, and performOperation then starts no action but still closes the button set.
	 */
	private String type;

	public CreateBasicElementButton(ButtonSet context) {
		super(context);
		setCaption("?");
	}

	public void setType(String type) {
		this.type = type;
		if ("ENTITY".equals(type)) {
			setCaption("E");
			setImage(SeeMeResourceGrabber.getAnyIcon("Entity16.gif").getImage());
		} else if ("ACTIVITY".equals(type)) {
			setCaption("A");
			setImage(SeeMeResourceGrabber.getAnyIcon("Activity16.gif").getImage());
		} else if ("ROLE".equals(type)) {
			setCaption("R");
			setImage(SeeMeResourceGrabber.getAnyIcon("Role16.gif").getImage());
		} else if ("BASICMODIFIER".equals(type)) {
			setCaption("M");
			setImage(SeeMeResourceGrabber.getAnyIcon("Modifier.gif").getImage());
		} else if ("METABASICELEMENT".equals(type)) {
			setCaption("M");
			setImage(SeeMeResourceGrabber.getAnyIcon("MBE.gif").getImage());
		}
	}

	public boolean isPermeable() {
		return false;
	}

	/**
	 * A new toggle is created on every mouse press. The field stays null if the operation runs
	 * without a press, and the action then starts with lock false.
	 */
	private LockToolSingleButton lockButton;

	public void mousePressed(IDocMouseEvent e) {
		// show the lock toggle just above this button
		lockButton = new LockToolSingleButton(this);
		lockButton.x = this.x;
		// The offset is 30 plus 5 units, so a button at y = 100 puts the toggle at y = 65, at the
		// same x.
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
		boolean lock = false;
		if (lockButton != null) {
			lock = lockButton.isLocked();
			// The toggle is deactivated here but the field is not cleared, so a later cleanup
			// deactivates it again before setting it to null.
			lockButton.deactivate();
		}
		if ("ENTITY".equals(type)) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Entity", lock);
		} else if ("ACTIVITY".equals(type)) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Activity", lock);
		} else if ("ROLE".equals(type)) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Role", lock);
		} else if ("BASICMODIFIER".equals(type)) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Modifier", lock);
		} else if ("METABASICELEMENT".equals(type)) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.MBE", lock);
		}
		buttonSet.deactivate();
	}
}
