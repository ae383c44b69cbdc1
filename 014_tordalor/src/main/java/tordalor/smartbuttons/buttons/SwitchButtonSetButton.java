package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;

import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.buttonsets.FurtherToolsButtonSet;
import tordalor.smartbuttons.buttonsets.NoSelectionButtonSet;

/**
 * SwitchButtonSetButton is a @see BasicSmartButton, which switches to another buttonset, from
 * @see NoSelectionButtonSet to @see FurtherToolsButtonSet and vice versa . 
 *
 */
public class SwitchButtonSetButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;
	
	public SwitchButtonSetButton(ButtonSet context) {
		super(context);
		setCaption("...");
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// Toggles between the two sets; any other set leaves the click without effect and nothing
		// is closed here.
		if (buttonSet instanceof NoSelectionButtonSet) {
			// Switch from the no selection button set to the further tools button set
			FurtherToolsButtonSet.getInstance().activate(buttonSet.event);
		} else if (buttonSet instanceof FurtherToolsButtonSet) {
			// Switch from the further tools button set to the no selection button set
			NoSelectionButtonSet.getInstance().activate(buttonSet.event);
		}
		
	}
	
}
