package seeme.model.structure.backsnap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.hideable.Hidestep;

/**
 * Haelt das Backsnap-System eines Modells aktuell: nach Verstecken, Zeigen, Verschieben und
 * Groessenaenderungen werden die betroffenen Relationen neu bewertet.
 */
public class BacksnapManager implements Serializable {

	private static final long serialVersionUID = -1270066463294130958L;
	private static final Logger LOGGER = Logger.getLogger(BacksnapManager.class);

	private final Model model;

	public BacksnapManager(Model model) {
		this.model = model;
	}

	/** Alle Relationen des Modells. */
	public void updateRelations() {
		List<Relation> relations = model.getAllRelations();
		// A null list is treated as having no relations.
		if (relations == null) {
			return;
		}
		LOGGER.debug("updateRelations(): " + relations.size() + " Relationen");
		for (Relation r : relations) {
			updateRelation(r);
		}
	}

	/** Die Relationen, die am Element oder an seinen Unterelementen haengen. */
	public void updateRelations(Element element) {
		if (element == null) {
			return;
		}
		// An element without its own backsnap component gets a temporary one, so its anchored
		// relations are still updated.
		if (element.hasAnchorableComponent()
				&& element.getAnchorableComponent().hasBacksnapComponentOfAnchorable()) {
			element.getAnchorableComponent().getBacksnapComponentOfAnchorable().updateRelations();
		} else {
			new BacksnapComponentOfAnchorable(element).updateRelations();
		}
		// A relation also has its own state re-evaluated, not only the relations anchored in it.
		if (element instanceof Relation) {
			updateRelation((Relation) element);
		}
	}

	public void updateRelation(Relation relation) {
		if (relation != null && relation.hasBacksnapComponentOfRelation()) {
			relation.getBacksnapComponentOfRelation().update();
		}
	}

	/** Nach dem Zeigen eines Schrittes: die Relationen der gezeigten Elemente. */
	public void updateAfterShow(Hidestep hs) {
		if (hs == null) {
			return;
		}
		for (Element e : hs.getCompositionsOfPresentations()) {
			// Deleted elements of the step are skipped.
			if (e != null && !e.isDeleted()) {
				updateRelations(e);
			}
		}
	}

	public void updateAfterResize(Element element) {
		updateRelations(element);
	}

	public void updateAfterResize(List<Element> elements) {
		// This iterates over a copy, so updates that change the passed list do not disturb the
		// loop.
		for (Element e : new ArrayList<Element>(elements)) {
			updateRelations(e);
		}
	}

	public void updateAfterMove(Element element) {
		updateRelations(element);
	}

	public void updateAfterMove(List<Element> elements) {
		for (Element e : new ArrayList<Element>(elements)) {
			updateRelations(e);
		}
	}

	/**
	 * Nachdem eine versteckte Relation umgehaengt wurde: ihre Relationspunkte verschwinden im
	 * Schritt der Relation, damit sie versteckt bleibt.
	 */
	public void updateAfterHideMe(Relation relation) {
		// A relation not hidden by a step is simply re-evaluated.
		if (!relation.hasHidingHidestep()) {
			updateRelation(relation);
			return;
		}
		Hidestep hs = relation.getHidingHidestep();
		for (RelationPoint rp : relation.getRelationPoints()) {
			// Only points that can be hidden and are still visible get the relation's step, so no
			// point is hidden twice.
			if (rp.hasHideableComponent() && !rp.isHidden()) {
				rp.hide(hs);
			}
		}
	}
}
