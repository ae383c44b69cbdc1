/*
 * Hides the super element of one element, optionally with its relations, by delegating to the
 * element's model; replay reruns it on the current model by ID lookup.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

public class HideSuperElementMessage extends Message {

	private static final long serialVersionUID = 8012001271438230192L;

	private Element element;

	private boolean withRelations;

	public HideSuperElementMessage(Element element, boolean withRelations) {
		super();
		this.element = element;
		this.withRelations = withRelations;
		setDescription(getResourceGrabber().getText("hideSuperElement"));
	}

	@Override
	public boolean execute() {
		element.getModel().hideSuperElement(element, withRelations);
		return true;
	}

	@Override
	public void replay() {
		// The stored element is replaced by its same-ID counterpart in the message's model only
		// while execute runs, then restored.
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
