/*
 * A drag button with only a caption that logs each x, y pair it receives at info level, for
 * example "3.0, 4.5"; it does not override performOperation.
 */
package tordalor.smartbuttons.buttons;

import org.apache.log4j.Logger;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * TestDragButton is a @see BasicDragButton
 *
 */
public class TestDragButton extends BasicDragButton {

	private static final Logger LOGGER = Logger.getLogger(TestDragButton.class);
	private static final long serialVersionUID = 1L;

	public TestDragButton(ButtonSet context) {
		super(context);
		setCaption("D");
	}

	@Override
	public void performValueOperation(double x, double y) {
		LOGGER.info(x + ", " + y);
	}

}
