/*
 * A smart button that changes the type of the selected relation. setType stores an integer code
 * from 23 to 28 and picks the caption and icon. performOperation switches on the same code to
 * choose the message. Four codes go through the generic change-relation-type message with a type
 * name, while codes 25 and 28 use dedicated factory methods. A message is processed, an undo step
 * recorded and the button set closed only when the first selected element is a relation.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class ChangeRelationTypeButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 23, so performOperation sends STANDARDRELATION if setType was never called,
	 * while the caption still shows a question mark.
	 */
	private int type = 23;

	public ChangeRelationTypeButton(ButtonSet context) {
		super(context);
		setCaption("?");
	}

	public void setType(int type) {
		// This is stored before the switch, so an unknown code stays in this field even though the
		// method then throws; a later performOperation reaches its own default branch and throws
		// again.
		this.type = type;
		switch (type) {
		case 23:
			setCaption("->");
			setImage(SeeMeResourceGrabber.getAnyIcon("Relation.gif").getImage());
			break;
		case 24:
			setCaption("~>");
			setImage(SeeMeResourceGrabber.getAnyIcon("Meta.gif").getImage());
			break;
		case 25:
			setCaption("<->");
			setImage(SeeMeResourceGrabber.getAnyIcon("DoppRel.gif").getImage());
			break;
		case 26:
			setCaption("-<>");
			setImage(SeeMeResourceGrabber.getAnyIcon("Aggreg.gif").getImage());
			break;
		case 27:
			setCaption("-|>");
			setImage(SeeMeResourceGrabber.getAnyIcon("Vererb.gif").getImage());
			break;
		case 28:
			setCaption("--");
			setImage(SeeMeResourceGrabber.getAnyIcon("NoArrowRel.gif").getImage());
			break;
		default:
			throw new IllegalStateException("unbekannte Art: " + type);
		}
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		Element elem = (Element) buttonSet.event.getModel().getAllSelectedElements().get(0);
		// A selected element that is not a relation is skipped entirely: no message is sent, no
		// undo step is made, and the button set stays active.
		if (ElementTypes.isRelation(elem)) {
			Relation rel = (Relation) elem;

			// For example, after setType(26) this switch reaches case 26 and sends the generic
			// change message with AGGREGATIONRELATION.
			switch (this.type) {
			case 23:
				IMessage std = event.getModel().getMessageFactory()
						.createChangeRelationTypeMessage(rel, "STANDARDRELATION");
				buttonSet.event.getModel().getMessageController().process(std);
				break;
			case 24:
				IMessage meta = event.getModel().getMessageFactory()
						.createChangeRelationTypeMessage(rel, "METARELATION");
				buttonSet.event.getModel().getMessageController().process(meta);
				break;
			case 25:
				IMessage doppel = event.getModel().getMessageFactory()
						.createChangeRelationTypeToDoppelRelationMessage(rel);
				buttonSet.event.getModel().getMessageController().process(doppel);
				break;
			case 26:
				IMessage aggreg = event.getModel().getMessageFactory()
						.createChangeRelationTypeMessage(rel, "AGGREGATIONRELATION");
				buttonSet.event.getModel().getMessageController().process(aggreg);
				break;
			case 27:
				IMessage vererb = event.getModel().getMessageFactory()
						.createChangeRelationTypeMessage(rel, "INHERITANCERELATION");
				buttonSet.event.getModel().getMessageController().process(vererb);
				break;
			case 28:
				IMessage unspez = event.getModel().getMessageFactory()
						.createChangeRelationTypeToUnspezRelationMessage(rel);
				buttonSet.event.getModel().getMessageController().process(unspez);
				break;
			default:
				throw new IllegalStateException("unbekannte Art: " + type);
			}
			// This is reached only after one of the six cases has processed its message, so every
			// recorded undo step matches a change.
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(buttonSet.event.getModel());

			buttonSet.deactivate();
		}
	}
}
