package seeme.model.structure.deleteable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Mousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Loescht Elemente eines Modells in einer Reihenfolge, die nichts Halbes zuruecklaesst:
 * Relationen zuerst, Kinder vor ihren Parents.
 */
public class DeleteManager {

	private static final Logger LOGGER = Logger.getLogger(DeleteManager.class);

	private final Model model;

	public DeleteManager(Model model) {
		this.model = model;
	}

	/**
	 * Loescht das Element mit allen Unterelementen. Relationen, die ganz im Element liegen,
	 * werden mitgeloescht; die anderen haengt das Element beim Loeschen an seinen Parent.
	 */
	public void deleteElement(Element element) {
		// Returns at once for null and for elements already deleted. That way children that were
		// already removed with an ancestor, or entries listed twice, do nothing.
		if (element == null || element.isDeleted()) {
			return;
		}
		// Inner relations are collected and deleted while the anchor points still hang in the
		// tree. Relations reaching outside stay, so the element's own delete can rehang them.
		for (Relation r : innerRelations(element)) {
			if (!r.isDeleted()) {
				r.delete();
			}
		}
		// Copied, because deleting a child removes it from its parent's child list.
		List<Element> childs = new ArrayList<Element>(element.getAllChilds());
		// Deepest first: a child of depth 3 goes before its parent of depth 2, so no parent is
		// removed while its children still hang in it.
		Collections.sort(childs, new Comparator<Element>() {
			@Override
			public int compare(Element e1, Element e2) {
				return e2.getDepth() - e1.getDepth();
			}
		});
		for (Element child : childs) {
			// Relationspunkte gehoeren ihrer Relation, sie werden mit ihr geloescht oder umgehaengt
			if (!child.isDeleted() && !(child instanceof RelationPoint)) {
				child.delete();
			}
		}
		element.delete();
		// Relations are updated and the model repainted once per deleted element, after the whole
		// subtree is gone.
		model.updateRelations();
		model.repaint();
	}

	public void deleteElements(List<Element> elements) {
		for (Element e : filterForDeletion(elements)) {
			deleteElement(e);
		}
	}

	/**
	 * Loescht die Elemente, ihre eingebetteten Elemente, Relationen und Relationspunkte kommen
	 * an der gleichen Stelle in den Parent des Elements.
	 */
	public void deleteWithoutChilds(List<Element> elements) {
		for (Element e : filterForDeletion(elements)) {
			if (e.isDeleted()) {
				continue;
			}
			Element grandParent = e.getParent();
			// Copied, because embed takes the child out of e's child list.
			for (Element child : new ArrayList<Element>(e.getChilds())) {
				String type = child.getType();
				// Only these types move up. Any other child, and every child when e has no parent,
				// is deleted together with e.
				if (grandParent != null && type != null
						&& (ElementTypes.isBasicElement(type) || ElementTypes.isConnector(type)
								|| ElementTypes.isRelation(type) || ElementTypes.isBasicModifier(type)
								|| ElementTypes.isAnchorPoint(type) || ElementTypes.isWayPoint(type))) {
					// The position is kept because embed repositions modifiers on their new
					// parent; setPosition puts the child back where it was.
					double x = child.getX();
					double y = child.getY();
					child.embed(grandParent);
					child.setPosition(x, y);
				}
			}
			deleteElement(e);
		}
	}

	/**
	 * Laesst Elemente weg, die nicht allein geloescht werden (Mauseloecher, Ankerpunkte,
	 * Spezifikatoren), und ordnet den Rest: Relationen zuerst, Kinder vor ihren Parents.
	 */
	public List<Element> filterForDeletion(List<Element> elements) {
		// Elements whose type is in this set are never deleted on their own.
		ElementSet filter = ElementSet.getElementSet_FilterForDelete();
		List<Element> relations = new ArrayList<Element>();
		List<Element> others = new ArrayList<Element>();
		// Skips null, deleted, filtered and duplicate entries. The duplicate check scans both
		// lists, so the cost grows with the square of the list size.
		for (Element e : elements) {
			if (e == null || e.isDeleted() || filter.contains(e.getType()) || e instanceof Mousehole
					|| relations.contains(e) || others.contains(e)) {
				continue;
			}
			if (e instanceof Relation) {
				relations.add(e);
			} else {
				others.add(e);
			}
		}
		Collections.sort(others, new Comparator<Element>() {
			@Override
			public int compare(Element e1, Element e2) {
				return e2.getDepth() - e1.getDepth();
			}
		});
		// Relations come first, before the elements their anchor points hang in.
		List<Element> result = new ArrayList<Element>(relations);
		result.addAll(others);
		// elements must not be null; its size is read here and it is iterated above.
		LOGGER.debug("filterForDeletion(): " + result.size() + " von " + elements.size());
		return result;
	}

	/**
	 * Die Relationen, deren beide Enden im Element oder in seinen Unterelementen stecken.
	 */
	private List<Relation> innerRelations(Element element) {
		List<Relation> relations = new ArrayList<Relation>();
		for (AnchorPoint ap : element.getAllAnchorPoints()) {
			Relation r = ap.getRelation();
			AnchorPoint other = ap.getOtherAnchorPoint();
			// A relation is inner only if the other end's parent lies in the element's subtree. It
			// is taken once, even though both of its ends are found.
			if (r != null && other != null && other.getParent() != null
					&& other.getParent().isAncestorOrSelf(element) && !relations.contains(r)) {
				relations.add(r);
			}
		}
		return relations;
	}
}
