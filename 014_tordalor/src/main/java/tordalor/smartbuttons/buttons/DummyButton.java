/*
 * A placeholder button with a caption and no icon; its operation writes one info log line and
 * closes the current button set.
 */
package tordalor.smartbuttons.buttons;

import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * DummyButton is a @see BasicSmartButton, which only logs its use.
 *
 */
public class DummyButton extends BasicSmartButton {

	private static final Logger LOGGER = Logger.getLogger(DummyButton.class);
	private static final long serialVersionUID = 1L;

	public DummyButton(ButtonSet context) {
		super(context);
		setCaption("d");
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// Logged at info level each time the operation runs.
		LOGGER.info("Dummy");
		ButtonSet.deactivateCurrentButtonSet();
	}

}
