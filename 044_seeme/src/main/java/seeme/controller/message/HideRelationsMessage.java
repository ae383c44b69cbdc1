/*
 * Hides the relations of one element through its model, with allLevels and withAP passed through
 * unchanged, and can be replayed on the current model by looking the element up by ID.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

public class HideRelationsMessage extends Message  {

	private static final long serialVersionUID = -6248998845047532215L;

	private Element element;

	private boolean allLevels;
	private boolean withAP;

	public HideRelationsMessage(Element element, boolean allLevels, boolean withAP) {
		super();
		this.element = element;
		this.allLevels = allLevels;
		this.withAP = withAP;
		setDescription(getResourceGrabber().getText("hideRelation"));
	}

	@Override
	public boolean execute() {
		element.getModel().hideRelations(element, allLevels, withAP);
		return true;
	}

	@Override
	public void replay() {
		// Because execute uses element.getModel(), the same-ID element from the message's model is
		// put in place for the call and the original is put back afterward.
		final Element oelement = element;

		final Long id = element.getID();
		element = (Element) model.getIdentifiable(id.longValue());

		execute();
		element = oelement;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);
	}

}
