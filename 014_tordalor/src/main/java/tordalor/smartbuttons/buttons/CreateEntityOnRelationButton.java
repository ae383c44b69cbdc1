/*
 * A smart button that places an entity on the selected relation at the button set's event point,
 * but only if the relation is not already carrying one.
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

public class CreateEntityOnRelationButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public CreateEntityOnRelationButton(ButtonSet context) {
		super(context);
		setCaption("EOR");
		setImage(SeeMeResourceGrabber.getAnyIcon("EntiOnRel.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// Only the first selected element is examined; with several selected, the others are
		// ignored.
		Element elem = (Element) buttonSet.event.getModel().getAllSelectedElements().get(0);
		if (ElementTypes.isRelation(elem)) {
			Relation rel = (Relation) elem;
			boolean hasEntity = false;
			// Every child is checked with no early exit; a single entity-on-relation child is
			// enough to block creation.
			for (Element child : rel.getChilds()) {
				if (ElementTypes.isEntityOnRelation(child)) {
					hasEntity = true;
				}
			}
			// For example, a relation whose children include an entity-on-relation gets no message
			// and no undo step, yet the button set below still closes.
			if (!hasEntity) {
				IMessage ceorm = event.getModel().getMessageFactory().createCreateEntityOnRelationMessage(rel,
						buttonSet.event.getPoint().getX(), buttonSet.event.getPoint().getY());
				buttonSet.event.getModel().getMessageController().process(ceorm);
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(buttonSet.event.getModel());
			}
		}
		buttonSet.deactivate();
	}
}
