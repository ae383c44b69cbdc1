/*
 * Triggers the controller's presentation view action and then deactivates the current button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * PresentationModeButton is a @see BasicSmartButton, which switches to the 
 * presentationMode of seeme.
 *
 */
public class PresentationModeButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;

	public PresentationModeButton(ButtonSet context) {
		super(context);
		setCaption("P");
		setImage(SeeMeResourceGrabber.getAnyIcon("PresMode.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// The action is named by the key string action.PresentationView, the same call the
		// selection, text selection and undo/redo buttons make with their own keys.
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.PresentationView", false);
		ButtonSet.deactivateCurrentButtonSet();
	}
}
