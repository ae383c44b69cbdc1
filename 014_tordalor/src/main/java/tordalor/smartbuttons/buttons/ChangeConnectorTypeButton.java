/*
 * A smart button that switches the selected connector to another connector kind. setType must run
 * first: it maps an integer code to the type string sent in the change message, and to the caption
 * and icon shown. Until then the string is EMPTYCONNECTOR and the caption is a question mark.
 * performOperation builds a change-connector message for the first selected element and hands it
 * to the model's message controller. It then records an undo step and closes the button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Connector;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class ChangeConnectorTypeButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	/**
	 * Code 33 in setType sets this same value, so that code and never calling setType send the
	 * same type string.
	 */
	private String typeString = "EMPTYCONNECTOR";

	public ChangeConnectorTypeButton(ButtonSet context) {
		super(context);
		setCaption("?");
	}

	public void setType(int type) {
		switch (type) {
		case 18:
			this.typeString = "ANDCONNECTOR";
			setCaption("AND");
			setImage(SeeMeResourceGrabber.getAnyIcon("ConnectorAnd16.gif").getImage());
			break;
		case 19:
			this.typeString = "ORCONNECTOR";
			setCaption("OR");
			setImage(SeeMeResourceGrabber.getAnyIcon("ConnectorOr16.gif").getImage());
			break;
		case 20:
			this.typeString = "EXORCONNECTOR";
			setCaption("XOR");
			setImage(SeeMeResourceGrabber.getAnyIcon("ConnectorXor16.gif").getImage());
			break;
		case 21:
			this.typeString = "OPTIONALCONNECTOR";
			setCaption("0");
			setImage(SeeMeResourceGrabber.getAnyIcon("ConnectorOpt16.gif").getImage());
			break;
		case 22:
			this.typeString = "SYNCCONNECTOR";
			setCaption("S");
			setImage(SeeMeResourceGrabber.getAnyIcon("ConnectorSync16.gif").getImage());
			break;
		case 33:
			this.typeString = "EMPTYCONNECTOR";
			setCaption("<>");
			setImage(SeeMeResourceGrabber.getAnyIcon("Connector16.gif").getImage());
			break;
		default:
			// Codes other than 18 to 22 and 33 are rejected before any field, caption or image is
			// touched, so the button keeps its previous look and type.
			throw new IllegalStateException("unbekannte Art: " + type);
		}
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// The cast is unchecked, so the first selected element must be a Connector; anything else
		// raises a ClassCastException before any message is built.
		Connector con = (Connector) buttonSet.event.getModel().getAllSelectedElements().get(0);

		IMessage ccm = event.getModel().getMessageFactory().createChangeConnectorMessage(this.typeString, con);
		buttonSet.event.getModel().getMessageController().process(ccm);
		// This runs only after the message has been processed, so the undo step follows the
		// change.
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(buttonSet.event.getModel());

		buttonSet.deactivate();
	}
}
