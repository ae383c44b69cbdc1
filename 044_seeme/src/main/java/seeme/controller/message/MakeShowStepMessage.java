/*
 * Carries a show step for one element, which execute casts to Mousehole before handing it to that
 * element's model; replay reruns it on the current model.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.Mousehole;

public class MakeShowStepMessage extends Message {

	private static final long serialVersionUID = 3377347414706346483L;

	private Element element;

	public MakeShowStepMessage(Element element) {
		super();
		this.element = element;
		setDescription(getResourceGrabber().getText("reMouse"));
	}

	@Override
	public boolean execute() {
		// A null element leaves ret false, so execute reports failure without touching any model;
		// any non-null element must be a Mousehole, or the cast throws ClassCastException.
		boolean ret = false;
		if (element != null) {
			element.getModel().makeShowStep((Mousehole) element);
			ret = true;
		}
		return ret;
	}

	@Override
	public void replay() {
		// The same-ID element of the message's model stands in only during execute, then the
		// original reference is restored.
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
