/*
 * Cuts the selection of the model behind the button set's stored event through the shared
 * copy-paste manager, then deactivates whichever button set is current.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * CutSmartButton is a @see BasicSmartButton, which cuts all the selected element. 
 *
 */
public class CutSmartButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;

	public CutSmartButton(ButtonSet context) {
		super(context);
		setCaption("Ct");
		setImage(SeeMeResourceGrabber.getAnyIcon("Cut.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// The model comes from the button set's stored event, not from the event passed in.
		SeeMeContextFactory.getContext().getCopyPasteManager().cut(buttonSet.event.getModel());
		ButtonSet.deactivateCurrentButtonSet();
	}
}
