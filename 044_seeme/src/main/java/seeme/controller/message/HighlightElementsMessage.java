/*
 * Records a set of elements to emphasise; execute changes nothing, and the visible effect appears
 * only on replay, which dims the whole model and leaves the recorded elements opaque.
 */
package seeme.controller.message;

import java.util.Iterator;
import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;

public class HighlightElementsMessage extends Message {
	private static final long serialVersionUID = 8932274786151164162L;

	private Vector<Element> elementsToMark = new Vector<Element>();

	public HighlightElementsMessage() {
		super();
		setDescription(getResourceGrabber().getText("highlightElement"));
	}

	/**
	 * Elements are collected one by one after construction; duplicates are kept, since a Vector is
	 * used.
	 */
	public void addElement(Element elem) {
		elementsToMark.add(elem);
	}

	@Override
	public boolean execute() {
		return true;
	}

	@Override
	public void replay() {
		// Every element of the model is made transparent first, so after the next loop only the
		// recorded elements remain opaque; for three elements with one recorded, two end up
		// transparent.
		Iterator<Element> rpelements = getModel().getAllElements().iterator();
		while (rpelements.hasNext()) {
			rpelements.next().setTransparent(true);
		}

		final Iterator<Element> oelementstm = elementsToMark.iterator();
		while (oelementstm.hasNext()) {
			final Element oelement = oelementstm.next();
			final Long id = ((Identifiable) oelement).getID();
			// Each recorded element is matched by ID to the element of the model being replayed
			// on.
			final Element rpelement = (Element) model.getIdentifiable(id.longValue());
			rpelement.setTransparent(false);
		}
	}

	@Override
	public void markEffectedElementsAsNormal() {
		markAsNormal(elementsToMark);
	}

}
