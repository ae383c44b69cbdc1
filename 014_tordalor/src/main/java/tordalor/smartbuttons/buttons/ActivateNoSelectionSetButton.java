/*
 * Smart button that switches to the no-selection button set. It passes on the event that opened
 * the current set, so the new set is built from the same click.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.buttonsets.NoSelectionButtonSet;

public class ActivateNoSelectionSetButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public ActivateNoSelectionSetButton(ButtonSet context) {
		super(context);
		setCaption("[   ]");
		setImage(SeeMeResourceGrabber.getAnyIcon("IconImage16.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		NoSelectionButtonSet.getInstance().activate(this.buttonSet.event);
	}
}
