/*
 * Hides a stored list of elements through a HideManager built on the message's model, in a mode
 * set by the selected flag. Replay reruns the hide on the current model by matching elements by
 * ID, and markEffectedElementsAsNormal clears transparency on the stored elements.
 */
package seeme.controller.message;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.hideable.HideManager;
import seeme.model.structure.identifiable.Identifiable;

public class HideElementsMessage extends Message {

	private static final long serialVersionUID = 6407447391720159258L;

	private Vector<Element> elements;

	private boolean selected;

	public HideElementsMessage(List<Element> elements, boolean selected) {
		super();
		this.selected = selected;
		this.elements = new Vector<Element>(elements);
		if (selected) {
			setDescription(getResourceGrabber().getText("hideSelected"));
		} else {
			setDescription(getResourceGrabber().getText("hideNotSelected"));
		}
	}

	@Override
	public boolean execute() {
		final HideManager hideManager = new HideManager(model);
		if (selected) {
			// The flag given to HideManager is the negation of selected: selected true calls
			// hideSelected(false, ...) and false calls hideSelected(true, ...).
			hideManager.hideSelected(false, elements);
		} else {
			hideManager.hideSelected(true, elements);
		}
		return true;
	}

	@Override
	public void replay() {
		// execute reads the elements field, so that field is swapped for the current model's
		// elements with the same IDs and then reset to a copy of the originals.
		final List<Element> oelements = new Vector<Element>(elements);
		elements = new Vector<Element>();
		final Iterator<Element> oenu = oelements.iterator();
		while (oenu.hasNext()) {
			final Element oelement = oenu.next();
			final Long id = ((Identifiable) oelement).getID();
			final Element elem = (Element) model.getIdentifiable(id.longValue());
			elements.add(elem);
		}
		execute();
		elements = new Vector<Element>(oelements);
	}

	@Override
	public void markEffectedElementsAsNormal() {
		markAsNormal(elements);
	}
}
