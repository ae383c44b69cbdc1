/*
 * Asks the model to show the link of the single selected element by sending a show-link message
 * through its message controller, then deactivates the current button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * OpenLinkButton is a @see BasicSmartButton, which open the hyperlink of an selected element.
 *
 */
public class OpenLinkButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;
	
	public OpenLinkButton(ButtonSet context) {
		super(context);
		setCaption("L");
		setImage(SeeMeResourceGrabber.getAnyIcon("Link.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// With no selection, or with more than one selected element, no message is sent; the
		// button set is still deactivated.
		if (buttonSet.getSelectedElements().size() == 1) {
			Element elem = buttonSet.getSelectedElements().get(0);
			IMessage slm = event.getModel().getMessageFactory().createShowLinkMessage(elem);
			event.getModel().getMessageController().process(slm);
		}
		ButtonSet.deactivateCurrentButtonSet();
	}

}
