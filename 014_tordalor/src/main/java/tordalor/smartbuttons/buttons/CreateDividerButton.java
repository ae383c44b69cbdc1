/*
 * A smart button that starts the tool for drawing one of three divider kinds. The three public
 * constants are the only type strings that setType and performOperation recognise. setType picks
 * the caption and icon. performOperation maps the same string to a controller action and forwards
 * the state of the lock toggle shown on mouse press. The button set is closed after every
 * operation, whatever the type.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.singlebuttons.LockToolSingleButton;
import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CreateDividerButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;
	public static final String DIVIDER_NORMAL = "DIVIDER_NORMAL";
	public static final String DIVIDER_AREA = "DIVIDER_AREA";
	public static final String DIVIDER_SWIMLANE = "DIVIDER_SWIMLANE";
	/**
	 * Null until setType is called. An unknown value leaves the question-mark caption, and
	 * performOperation then starts nothing.
	 */
	private String type;

	public CreateDividerButton(ButtonSet context) {
		super(context);
		setCaption("?");
	}

	public void setType(String type) {
		this.type = type;
		if (CreateDividerButton.DIVIDER_NORMAL.equals(type)) {
			setCaption("E");
			setImage(SeeMeResourceGrabber.getAnyIcon("Divider.gif").getImage());
		} else if (CreateDividerButton.DIVIDER_AREA.equals(type)) {
			setCaption("A");
			setImage(SeeMeResourceGrabber.getAnyIcon("DividerArea.gif").getImage());
		} else if (CreateDividerButton.DIVIDER_SWIMLANE.equals(type)) {
			setCaption("R");
			setImage(SeeMeResourceGrabber.getAnyIcon("DividerSwim.gif").getImage());
		}
	}

	public boolean isPermeable() {
		return false;
	}

	private LockToolSingleButton lockButton;

	public void mousePressed(IDocMouseEvent e) {
		// show the lock toggle just above this button
		lockButton = new LockToolSingleButton(this);
		lockButton.x = this.x;
		// The toggle sits 35 units above the button at the same x; for example, y = 80 becomes 45.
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
			// The state is read before the toggle is deactivated, because it is forwarded to the
			// controller action below.
			lock = lockButton.isLocked();
			lockButton.deactivate();
		}
		// For example, with DIVIDER_AREA this chain reaches the second branch and calls the
		// action.DividerArea action with the lock flag.
		if (CreateDividerButton.DIVIDER_NORMAL.equals(type)) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Divider", lock);
		} else if (CreateDividerButton.DIVIDER_AREA.equals(type)) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.DividerArea", lock);
		} else if (CreateDividerButton.DIVIDER_SWIMLANE.equals(type)) {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.DividerSwim", lock);
		}
		buttonSet.deactivate();
	}
}
