/*
 * Hides what is embedded in one element, with two flags saying whether relations and attributes
 * are included, by delegating to the element's own model; replay reruns the operation on the
 * current model.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

public class HideEmbeddedMessage extends Message  {

	private static final long serialVersionUID = -461214521085456601L;

	private Element element;

	private boolean withRelations;
	private boolean withAttributes;

	public HideEmbeddedMessage(Element element, boolean withRelations, boolean withAttributes) {
		super();
		this.element = element;
		this.withRelations = withRelations;
		this.withAttributes = withAttributes;
		setDescription(getResourceGrabber().getText("hideEmbedded"));
	}

	@Override
	public boolean execute() {
		element.getModel().hideEmbedded(element, withRelations, withAttributes);
		return true;
	}

	@Override
	public void replay() {
		// execute uses whatever model the stored element reports, so replay substitutes the
		// element with the same ID from the message's model, executes, and then restores the
		// original reference.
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
