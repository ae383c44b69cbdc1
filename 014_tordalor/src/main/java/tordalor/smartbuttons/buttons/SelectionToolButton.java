/*
 * Switches the editor to its selection tool, or calls the controller's hide-tool setter while the
 * frame is in presentation mode; the button set is deactivated in both cases.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * SelectionToolButton is a @see BasicSmartButton, which switches to the selection mode of seeme. 
 *
 */
public class SelectionToolButton extends BasicSmartButton {
	
	private static final long serialVersionUID = 1L;

	public SelectionToolButton(ButtonSet context) {
		super(context);
		setCaption("Sel");
		setImage(SeeMeResourceGrabber.getAnyIcon("Select.gif").getImage());
	}
	
	@Override
	public void performOperation(IDocMouseEvent e) {
		SeeMeFrame sf = SeeMeContextFactory.getContext().getSeeMeFrame();
		// Presentation mode is checked on the frame at the moment of the operation, so the same
		// button acts differently in the two modes.
		if (sf.isPresentationModeActive()) {
			SeeMeContextFactory.getContext().getController().setHideTool();
		} else {
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", true);
		}
		buttonSet.deactivate();
	}

	public boolean isPermeable() {
		return false;
	}
}
