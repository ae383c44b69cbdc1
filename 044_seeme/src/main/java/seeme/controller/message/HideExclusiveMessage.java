/*
 * Applies an exclusive hide around a single element by delegating to the element's model;
 * getElement exposes that element, and replay reruns it on the current model.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

public class HideExclusiveMessage extends Message  {

	private static final long serialVersionUID = 3257845476488655665L;

	private Element element;

	public HideExclusiveMessage(Element element) {
		super();
		this.element = element;
		setDescription(getResourceGrabber().getText("hideExclusive"));
	}

	@Override
	public boolean execute() {
		element.getModel().hideExclusive(element);
		return true;
	}

	public Element getElement() {
		return element;
	}

	@Override
	public void replay() {
		// The element is swapped for its same-ID counterpart in the message's model only for the
		// duration of execute, so the stored reference stays the original one.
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
