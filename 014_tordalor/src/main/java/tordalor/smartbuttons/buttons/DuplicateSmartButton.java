/*
 * Duplicates the selection of the model behind the button set's stored event through the
 * copy-paste manager, then deactivates the current button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * DuplicateSmartButton is a @see BasicSmartButton, which duplicates all 
 * selected element. 
 *
 */
public class DuplicateSmartButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;

	public DuplicateSmartButton(ButtonSet context) {
		super(context);
		setCaption("Dp");
		setImage(SeeMeResourceGrabber.getAnyIcon("Duplicate.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// The position passed is the stored event's x and y, not the coordinates of the event
		// argument.
		SeeMeContextFactory.getContext().getCopyPasteManager().duplicate(buttonSet.event.getModel(), buttonSet.event.getX(), buttonSet.event.getY());
		ButtonSet.deactivateCurrentButtonSet();
	}
}
