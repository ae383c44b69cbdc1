/*
 * Runs the controller's undo or redo action depending on the redo flag, then deactivates the
 * current button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * UndoRedoButton is a @see BasicSmartButton. Depending on how the button is 
 * configured, it will perform an undo or redo operation.
 */
public class UndoRedoButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to false, so a button never set up through setRedo performs undo while still
	 * showing the caption "?".
	 */
	private boolean redo;
	
	public UndoRedoButton(ButtonSet context) {
		super(context);
		setCaption("?");
	}
	
	/**
	 * Sets the flag together with the matching caption and icon, so after this call the button's
	 * look agrees with the action it performs.
	 */
	public void setRedo(boolean redo) {
		this.redo = redo;
		if (redo) {
			setCaption("->");
			setImage(SeeMeResourceGrabber.getAnyIcon("ReDo.gif").getImage());
		} else {
			setCaption("<-");
			setImage(SeeMeResourceGrabber.getAnyIcon("UnDo.gif").getImage());
		}
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		SeeMeContext ctx = SeeMeContextFactory.getContext();
		if (redo) {
			ctx.getSeeMeController().currentAction("action.ReDo", false);
		} else {
			ctx.getSeeMeController().currentAction("action.UnDo", false);
		}
		ButtonSet.deactivateCurrentButtonSet();
	}
}
