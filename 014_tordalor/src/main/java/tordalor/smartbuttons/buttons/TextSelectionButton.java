/*
 * Runs the controller's text selection action and deactivates the button set that owns this
 * button.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * TextSelectionButton is a @see BasicSmartButton, which switched to the text selection of seeme.
 * 
 */
public class TextSelectionButton extends BasicSmartButton{
	
	private static final long serialVersionUID = 1L;
	
	public TextSelectionButton(ButtonSet context) {
		super(context);
		setCaption("TS");
		setImage(SeeMeResourceGrabber.getAnyIcon("textselection16x16.png").getImage());
	}
	
	@Override
	public void performOperation(IDocMouseEvent e) {
		// The same call the selection tool button makes, here with the action key
		// action.TextSelection and true as the second argument.
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.TextSelection", true);
		buttonSet.deactivate();
	}

	public boolean isPermeable() {
		return false;
	}
}
