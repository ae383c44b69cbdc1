/*
 * A smart button that adds a modifier to the selected relation at the point of the button set's
 * triggering event, unless a relation modifier is already among its children.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateRelationModifierMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CreateRelationModifierButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public CreateRelationModifierButton(ButtonSet context) {
		super(context);
		setCaption("Mod");
		setImage(SeeMeResourceGrabber.getAnyIcon("Modifier.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		// Only the first selected element is considered; if it is not a relation, nothing is
		// created but the button set still closes.
		Element elem = (Element) buttonSet.event.getModel().getAllSelectedElements().get(0);
		if (ElementTypes.isRelation(elem)) {
			Relation rel = (Relation) elem;
			boolean hasModifier = false;
			// The scan runs over all children without breaking early; it only needs to know
			// whether any relation modifier exists.
			for (Element child : rel.getChilds()) {
				if (ElementTypes.isRelationModifier(child)) {
					hasModifier = true;
				}
			}
			// The message is built directly with the event coordinates rather than through the
			// message factory, and an undo step is recorded only when it is processed.
			if (!hasModifier) {
				CreateRelationModifierMessage crmm = new CreateRelationModifierMessage(rel, buttonSet.event.getPoint()
						.getX(), buttonSet.event.getPoint().getY());
				buttonSet.event.getModel().getMessageController().process(crmm);
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(buttonSet.event.getModel());
			}
		}
		buttonSet.deactivate();
	}
}
