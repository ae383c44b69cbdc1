package seeme.model.structure.hideable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.presentable.Presentation;

/**
 * Ein Versteckschritt: die Presentations aller Elemente, die in einem Schritt versteckt wurden.
 * Der Schritt liegt in der Hidestepliste des Elements, dessen Mauseloch ihn anzeigt (owner);
 * beim Zeigen werden die Presentations wieder sichtbar gemacht und der Schritt entfernt.
 */
public class Hidestep implements Serializable {

	private static final long serialVersionUID = -4410250418526829186L;
	private static final Logger LOGGER = Logger.getLogger(Hidestep.class);

	/** Das Element, in dessen Hidestepliste dieser Schritt liegt. */
	private Element owner;

	/** Die Presentations der versteckten Elemente, in der Reihenfolge des Versteckens. */
	private List<Presentation> presentations = new ArrayList<Presentation>();

	/**
	 * The owner is kept as given and is the list this step removes itself from in
	 * removePresentations and makeShowStep.
	 */
	public Hidestep(Element owner) {
		this.owner = owner;
	}

	public Element getOwner() {
		return owner;
	}

	public void setOwner(Element owner) {
		this.owner = owner;
	}

	/**
	 * @return die Presentations der versteckten Elemente (die Liste selbst, nicht eine Kopie)
	 */
	public List<Presentation> getPresentations() {
		return presentations;
	}

	/**
	 * @return die Elemente, deren Presentations dieser Schritt haelt
	 */
	public List<Element> getCompositionsOfPresentations() {
		List<Element> elements = new ArrayList<Element>();
		for (Presentation p : presentations) {
			elements.add(p.getKompositum());
		}
		return elements;
	}

	public void addPresentation(Presentation p) {
		// A presentation already held (by equals) is not added a second time, so it is shown only
		// once.
		if (!presentations.contains(p)) {
			presentations.add(p);
		}
	}

	public boolean contains(Element elem) {
		// Builds the element list on every call, so each check is linear in the number of
		// presentations.
		return getCompositionsOfPresentations().contains(elem);
	}

	public boolean isEmpty() {
		return presentations.isEmpty();
	}

	/**
	 * Entfernt alle Presentations des Elements aus diesem Schritt; ein leerer Schritt wird aus
	 * der Liste seines Owners genommen.
	 */
	public void removePresentations(Element elem) {
		Iterator<Presentation> it = presentations.iterator();
		while (it.hasNext()) {
			// Elements are compared by identity, and every presentation of the element is removed,
			// not just the first.
			if (it.next().getKompositum() == elem) {
				it.remove();
			}
		}
		// An emptied step leaves its owner's list, so getLast() never returns a step with nothing
		// to show.
		if (presentations.isEmpty() && owner != null && owner.hasHideableComponent()) {
			owner.getHidestepList().remove(this);
		}
	}

	/**
	 * Kopiert den Schritt fuer einen Snapshot; die Presentations werden ueber die Tabelle
	 * kopiert, so dass Schritt und Element auf dieselbe Kopie zeigen.
	 * @param crt Tabelle Original -&gt; Kopie eines Snapshot-Durchlaufs
	 */
	public Hidestep duplicate(Map<Object, Object> crt) {
		if (crt.containsKey(this)) {
			return (Hidestep) crt.get(this);
		}
		Hidestep copy = new Hidestep(owner);
		// The copy is registered before the presentations are copied. A presentation that leads
		// back to this step then gets this same copy instead of recursing endlessly.
		crt.put(this, copy);
		for (Presentation p : presentations) {
			copy.presentations.add((Presentation) p.duplicate(crt));
		}
		return copy;
	}

	/**
	 * Macht alle Elemente dieses Schrittes wieder sichtbar und nimmt den Schritt aus der Liste
	 * seines Owners.
	 */
	public void makeShowStep() {
		LOGGER.debug("makeShowStep() " + presentations.size() + " Presentations");
		if (owner != null && owner.hasHideableComponent()) {
			// The step leaves the owner's list before anything is shown, so getLast() already
			// returns the previous step.
			owner.getHidestepList().remove(this);
		}
		// Iterates over a copy so that changes to the list while presentations are shown do not
		// disturb the loop.
		for (Presentation p : new ArrayList<Presentation>(presentations)) {
			p.setVisible(true);
			p.setHiddenAsChild(false);
			p.setHiddenExclusive(false);
			p.setHiddenByBacksnap(false);
			Element e = p.getKompositum();
			// Only the step that hid the element is cleared, so a reference to a different hiding
			// step stays in place.
			if (e != null && e.hasHideableComponent() && e.getHidingHidestep() == this) {
				e.setHidingHidestep(null);
			}
		}
	}
}
