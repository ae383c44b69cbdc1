/*
 * A smart button that passes the model behind the button set's event to the copy-paste manager's
 * copy method, then closes the button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CopySmartButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public CopySmartButton(ButtonSet context) {
		super(context);
		setCaption("Cp");
		setImage(SeeMeResourceGrabber.getAnyIcon("Copy.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		SeeMeContextFactory.getContext().getCopyPasteManager().copy(buttonSet.event.getModel());
		// This closes through the static current-button-set call rather than through the
		// instance's own buttonSet, as the sibling buttons do.
		ButtonSet.deactivateCurrentButtonSet();
	}
}
