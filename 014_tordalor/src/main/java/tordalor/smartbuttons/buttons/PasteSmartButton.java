package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * PasteSmartButton is a @see BasicSmartButton, which pastes the last cut element at 
 * the postion were the button is located. 
 *
 */
public class PasteSmartButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;

	public PasteSmartButton(ButtonSet context) {
		super(context);
		// Shares the caption "Dp" with the duplicate button; the icon tells them apart.
		setCaption("Dp");
		setImage(SeeMeResourceGrabber.getAnyIcon("Paste.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// Pastes at the position where the button set was opened, not where the button was
		// clicked.
		SeeMeContextFactory.getContext().getCopyPasteManager().paste(buttonSet.event.getModel(), buttonSet.event.getX(), buttonSet.event.getY());
		ButtonSet.deactivateCurrentButtonSet();
	}
}
