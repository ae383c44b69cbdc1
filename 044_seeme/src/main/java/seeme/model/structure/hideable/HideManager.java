package seeme.model.structure.hideable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Mousehole;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.presentable.Presentation;

/**
 * Versteckt und zeigt Elemente eines Modells. Jeder Versteckvorgang legt einen Hidestep in der
 * Hidestepliste des naechsten sichtbaren Vorfahren mit Mauseloch an; Zeigen macht einen Schritt
 * wieder rueckgaengig. Die "Fast"-Varianten lassen das Schrumpfen aus, es wird danach einmal
 * nachgeholt (shrinkUpdateAfterFastHide, expandAllAndShrinkAfterFastShowSteps).
 */
public class HideManager implements Serializable {

	private static final long serialVersionUID = -2687530497917004733L;
	private static final Logger LOGGER = Logger.getLogger(HideManager.class);

	private final Model model;

	public HideManager(Model model) {
		this.model = model;
	}

	/* ---------------------------------------------------------------- */
	/* verstecken                                                       */
	/* ---------------------------------------------------------------- */

	public void hide(Element element) {
		hideFast(element);
		// The fast hide is followed by a single update of relations, shrinking and repaint.
		afterHide();
	}

	public void hideFast(Element element) {
		if (isHideable(element)) {
			// The step goes into the list of the next visible ancestor with an inner mousehole (or
			// the canvas connector), so that mousehole can show it again.
			element.hide(newHidestep(element));
		}
	}

	/**
	 * Versteckt das Element im schon vorhandenen Schritt, z.B. zusammen mit seinem Parent.
	 */
	public void hide(Element element, Hidestep hs) {
		// The given step is not added to any list here; the caller owns it.
		if (isHideable(element) && hs != null) {
			element.hide(hs);
			afterHide();
		}
	}

	public void hide(List<Element> elements) {
		// Children of listed elements are left out: they are hidden with their ancestor, and a
		// second hideFast on them would be skipped or make an extra step.
		for (Element e : topmost(elements)) {
			hideFast(e);
		}
		afterHide();
	}

	public void hideExclusive(Element element) {
		hideFastExclusive(element);
		afterHide();
	}

	/**
	 * Versteckt nur das Element (mit seinen Kindern); seine Relationen bleiben und schnappen an
	 * den sichtbaren Vorfahren zurueck. Der Schritt liegt in der Liste des Elements selbst, so
	 * zeigt das Abspielen seiner Liste (z.B. im Presentator) es wieder.
	 */
	public void hideFastExclusive(Element element) {
		if (isHideable(element)) {
			Hidestep hs = new Hidestep(element);
			// The step goes into the element's own list before hiding, so the last step of that
			// list shows the element again.
			element.getHidestepList().add(hs);
			element.hideExclusive(hs);
		}
	}

	/**
	 * @param notSelected true: alles ausser den Elementen (und ihren Vorfahren und Kindern)
	 *            verstecken; false: die Elemente verstecken
	 */
	public void hideSelected(boolean notSelected, List<Element> selected) {
		if (!notSelected) {
			hide(selected);
			return;
		}
		Set<Element> keep = new HashSet<Element>();
		for (Element e : selected) {
			if (e == null) {
				continue;
			}
			// Every ancestor is kept, because hiding an ancestor would hide the selection with it.
			for (Element p = e; p != null; p = p.getParent()) {
				keep.add(p);
			}
			keep.addAll(e.getAllChilds());
			if (e instanceof Relation) {
				keep.addAll(((Relation) e).getRelationPoints());
			}
		}
		// Relationen zwischen sichtbar bleibenden Elementen bleiben ebenfalls
		for (Relation r : model.getAllRelations()) {
			AnchorPoint ap1 = r.getAnchorPoint1();
			AnchorPoint ap2 = r.getAnchorPoint2();
			// A relation stays only when both anchor points exist and both anchored parents stay.
			if (ap1 != null && ap2 != null && keep.contains(ap1.getParent()) && keep.contains(ap2.getParent())) {
				keep.add(r);
				keep.addAll(r.getRelationPoints());
			}
		}
		// nur eigenstaendige Elemente verstecken, nicht Namen, Segmente usw. der Vorfahren
		ElementSet hideable = ElementSet.getElementSet_hideableElements();
		List<Element> toHide = new ArrayList<Element>();
		for (Element e : model.getAllElements()) {
			// Only elements whose parent stays are listed; deeper elements go with them, so they
			// need no entry of their own.
			if (!keep.contains(e) && keep.contains(e.getParent()) && isHideable(e)
					&& hideable.contains(e.getType())) {
				toHide.add(e);
			}
		}
		hide(toHide);
	}

	/**
	 * Versteckt die eingebetteten Elemente (und auf Wunsch Relationen und Attribute) des Elements
	 * in einem Schritt des Elements selbst; Segmente, Namen und Mauseloecher bleiben.
	 */
	public void hideEmbedded(Element element, boolean withRelations, boolean withAttributes) {
		ElementSet hideable = ElementSet.getElementSet_hideableElements();
		Hidestep hs = new Hidestep(element);
		for (Element child : new ArrayList<Element>(element.getChilds())) {
			if (!isHideable(child)) {
				continue;
			}
			// Relations count as embedded only through withRelations, even when their type is
			// hideable.
			boolean embedded = hideable.contains(child.getType()) && !(child instanceof Relation);
			boolean relation = withRelations && child instanceof Relation;
			boolean attribute = withAttributes && isAttribute(child);
			if (embedded || relation || attribute) {
				child.hide(hs);
			}
		}
		// An empty step is dropped, so a call that hides nothing leaves no step behind.
		register(element, hs);
		afterHide();
	}

	public void hideComments(Element element, boolean allLevels) {
		Hidestep hs = new Hidestep(element);
		for (Element e : candidates(element, allLevels)) {
			if (ElementTypes.isComment(e) && isHideable(e)) {
				e.hide(hs);
			}
		}
		register(element, hs);
		afterHide();
	}

	public void showComments(Element element, boolean allLevels) {
		List<Element> comments = new ArrayList<Element>();
		for (Element e : candidates(element, allLevels)) {
			if (ElementTypes.isComment(e)) {
				comments.add(e);
			}
		}
		showElements(comments);
	}

	public void hideAttributes(Element element, boolean allLevels) {
		Hidestep hs = new Hidestep(element);
		for (Element e : candidates(element, allLevels)) {
			if (isAttribute(e) && isHideable(e)) {
				e.hide(hs);
			}
		}
		register(element, hs);
		afterHide();
	}

	public void showAttributes(Element element, boolean allLevels) {
		List<Element> attributes = new ArrayList<Element>();
		for (Element e : candidates(element, allLevels)) {
			if (isAttribute(e)) {
				attributes.add(e);
			}
		}
		showElements(attributes);
	}

	/**
	 * Versteckt die Relationen, die am Element (bei allLevels auch an seinen Unterelementen)
	 * haengen, in einem Schritt am aeusseren Mauseloch des Elements.
	 * @param withAP auch Relationen, deren anderes Ende ebenfalls hier haengt
	 */
	public void hideRelations(Element element, boolean allLevels, boolean withAP) {
		// An existing step on the outer mousehole is reused, so repeated calls add to one step.
		Hidestep hs = relationStep(element);
		for (Relation r : relationsAt(element, allLevels, withAP)) {
			if (isHideable(r)) {
				r.hide(hs);
			}
		}
		// Nothing was hidden, so no step is stored and no update runs.
		if (hs.isEmpty()) {
			return;
		}
		if (element.hasOuterMousehole()) {
			// With an outer mousehole the step stays there instead of in a list; a click on that
			// mousehole shows it.
			element.getOuterMousehole().setHidestep(hs);
		} else {
			register(element, hs);
		}
		afterHide();
	}

	public void unhideRelations(Element element, boolean allLevels, boolean withAP) {
		List<Element> hidden = new ArrayList<Element>();
		for (Relation r : relationsAt(element, allLevels, withAP)) {
			if (r.isHidden()) {
				hidden.add(r);
			}
		}
		showElements(hidden);
		if (element.hasOuterMousehole()) {
			OuterMousehole omh = element.getOuterMousehole();
			// The step is cleared once showing has emptied it, so hasHidestep only reports
			// relations that are still hidden.
			if (omh.hasHidestep() && omh.getHidestep().isEmpty()) {
				omh.setHidestep(null);
			}
		}
	}

	/**
	 * Versteckt das Element ohne seine Relationen; mit withRelations auch die Relationen, die
	 * direkt an ihm haengen.
	 */
	public void hideSuperElement(Element element, boolean withRelations) {
		if (!isHideable(element)) {
			return;
		}
		Hidestep hs = newHidestep(element);
		// The element is hidden exclusively, so its relations snap back; with withRelations only
		// its direct relations join the same step.
		element.hideExclusive(hs);
		if (withRelations) {
			for (Relation r : element.getRelations()) {
				if (isHideable(r)) {
					r.hide(hs);
				}
			}
		}
		afterHide();
	}

	/**
	 * Versteckt die Elemente und laesst dabei so wenig wie moeglich verschwinden: nur die
	 * obersten Elemente der Liste werden versteckt, ihre Kinder gehen mit.
	 */
	public void hideButShowLeast(List<Element> elements) {
		List<Element> toHide = new ArrayList<Element>();
		for (Element e : topmost(elements)) {
			if (e instanceof AnchorPoint) {
				// An anchor point is replaced by its relation; the contains check keeps a relation
				// listed once when both it and an anchor point were selected.
				e = ((AnchorPoint) e).getRelation();
			}
			if (!toHide.contains(e)) {
				toHide.add(e);
			}
		}
		for (Element e : toHide) {
			hideFast(e);
		}
		afterHide();
	}

	public void shrinkUpdateAfterFastHide(Model m) {
		// Shrinking runs only when a shrink manager exists and is active.
		if (m.hasShrinkManager() && m.shrinkManagerIsActive()) {
			m.getShrinkManager().expandAllAndShrink();
		}
	}

	/* ---------------------------------------------------------------- */
	/* zeigen                                                           */
	/* ---------------------------------------------------------------- */

	/**
	 * Zeigt den Schritt, in dem das Element versteckt wurde.
	 */
	public void unhideElement(Element e) {
		unhideElementFast(e);
		expandAllAndShrinkAfterFastShowSteps();
	}

	public void unhideElementFast(Element e) {
		// Showing the hiding step takes priority; an element hidden without a step only gets its
		// presentation flags reset.
		if (e.hasHidingHidestep()) {
			showStep(e.getHidingHidestep());
		} else if (e.isHidden()) {
			// z.B. durch Backsnap versteckt: nur die Presentation zeigen
			showPresentation(e.getPresentation());
		}
	}

	/**
	 * Ein Klick auf ein Mauseloch: ein aeusseres Mauseloch zeigt seinen Schritt, ein inneres den
	 * letzten Schritt seines Parents.
	 */
	public void makeShowStep(Mousehole mh) {
		Hidestep hs = null;
		if (mh instanceof OuterMousehole && ((OuterMousehole) mh).hasHidestep()) {
			// The step is taken off the outer mousehole before it is played, so a second click
			// does not replay it.
			hs = ((OuterMousehole) mh).getHidestep();
			((OuterMousehole) mh).setHidestep(null);
		} else if (mh.getParent() != null && mh.getParent().hasHideableComponent()) {
			// The most recent step is shown first. getLast may be null on an empty list, and the
			// null check below skips that case.
			hs = mh.getParent().getHidestepList().getLast();
		}
		if (hs != null) {
			makeShowStep(hs);
		}
	}

	/**
	 * Der Schritt einer Substitutions-Relation loest diese auf: ihre Relationen kommen wieder,
	 * sie selbst geht (SubstitutionRelation.unsubstitute).
	 */
	public void makeShowStep(Hidestep hs) {
		// The step of a substitution relation is never played; unsubstitute runs instead, and no
		// shrink update follows.
		if (hs != null && hs.getOwner() instanceof SubstitutionRelation) {
			((SubstitutionRelation) hs.getOwner()).unsubstitute();
			return;
		}
		makeFastShowStep(hs);
		expandAllAndShrinkAfterFastShowSteps();
	}

	public void makeFastShowStep(Hidestep hs) {
		if (hs != null) {
			showStep(hs);
		}
	}

	public void makeShowStepWithRelations(Hidestep hs) {
		makeFastShowStepWithRelations(hs);
		expandAllAndShrinkAfterFastShowSteps();
	}

	/**
	 * Zeigt den Schritt und dazu die versteckten Relationen der gezeigten Elemente, deren
	 * anderes Ende sichtbar ist.
	 */
	public void makeFastShowStepWithRelations(Hidestep hs) {
		if (hs == null) {
			return;
		}
		// The list is read before the step is played, so it reflects what the step held.
		List<Element> shown = hs.getCompositionsOfPresentations();
		showStep(hs);
		List<Element> relations = new ArrayList<Element>();
		for (Element e : shown) {
			if (e == null || e.isDeleted()) {
				continue;
			}
			for (AnchorPoint ap : e.getAllAnchorPoints()) {
				Relation r = ap.getRelation();
				Element other = ap.getElementOnOtherSide();
				// Only hidden relations whose other end is visible come back; contains stops a
				// relation whose two ends were both shown from being added twice.
				if (r.isHidden() && !relations.contains(r) && other != null && !other.isHidden()) {
					relations.add(r);
				}
			}
		}
		showElements(relations);
		model.updateRelations();
	}

	public void expandAllAndShrinkAfterFastShowSteps() {
		shrinkUpdateAfterFastHide(model);
		model.repaint();
	}

	public void unhideAllSubelements(Element e) {
		unhideFastAllSubelements(e);
		expandAllAndShrinkAfterFastShowSteps();
	}

	/**
	 * Zeigt alle Schritte des Elements und aller Unterelemente, bis nichts mehr versteckt ist.
	 */
	public void unhideFastAllSubelements(Element e) {
		boolean found = true;
		// Whole passes repeat until one shows nothing, because showing a step can leave further
		// steps in lists that were already passed.
		while (found) {
			found = false;
			List<Element> elems = new ArrayList<Element>(e.getAllChilds());
			// The element itself comes first, so its own steps are shown before those of its
			// children.
			elems.add(0, e);
			for (Element el : elems) {
				if (!el.hasHideableComponent()) {
					continue;
				}
				HidestepList hsl = el.getHidestepList();
				// Steps are shown last first, the reverse of hiding order, until the list is
				// empty.
				while (hsl != null && hsl.getLast() != null) {
					Hidestep hs = hsl.getLast();
					showStep(hs);
					// auch wenn der Schritt einem anderen Owner gehoert: hier ist er erledigt
					hsl.remove(hs);
					found = true;
				}
				if (el.hasOuterMousehole() && el.getOuterMousehole().hasHidestep()) {
					showStep(el.getOuterMousehole().getHidestep());
					el.getOuterMousehole().setHidestep(null);
					found = true;
				}
			}
		}
		// Children that are still hidden without a step, for example by backsnap, get their flags
		// reset directly.
		for (Element el : e.getAllChilds()) {
			if (el.isHidden()) {
				showPresentation(el.getPresentation());
			}
		}
		model.updateRelations();
	}

	/* ---------------------------------------------------------------- */
	/* intern                                                           */
	/* ---------------------------------------------------------------- */

	private boolean isHideable(Element e) {
		// An element can be hidden only if it is not null, not deleted, not already hidden, not
		// the canvas connector, and has a hideable component.
		return e != null && !e.isDeleted() && e.hasHideableComponent() && !e.isHidden()
				&& !e.isCanvasConnector();
	}

	/**
	 * Legt einen neuen Schritt beim naechsten sichtbaren Vorfahren mit Mauseloch an.
	 */
	private Hidestep newHidestep(Element element) {
		Element owner = findOwner(element);
		Hidestep hs = new Hidestep(owner);
		// If the owner has no hideable component, the step is stored in no list, so no mousehole
		// can show it later.
		if (owner.hasHideableComponent()) {
			owner.getHidestepList().add(hs);
		} else {
			LOGGER.warn("Hidestep ohne Liste: " + owner.print() + " ist nicht versteckbar.");
		}
		return hs;
	}

	private Element findOwner(Element element) {
		Element p = element.getParent();
		// Ancestors are skipped when they are hidden, have no hideable component, or have neither
		// an inner mousehole nor are the canvas connector.
		while (p != null
				&& (p.isHidden() || !p.hasHideableComponent()
						|| (!p.hasInnerMousehole() && !p.isCanvasConnector()))) {
			p = p.getParent();
		}
		if (p == null) {
			// If no ancestor qualifies, the canvas connector owns the step.
			p = model.getCanvasConnector();
		}
		return p;
	}

	/**
	 * Traegt einen Schritt in die Liste des Elements ein, wenn er etwas versteckt hat.
	 */
	private void register(Element owner, Hidestep hs) {
		// Empty steps are never listed, so a mousehole never plays a step that shows nothing.
		if (!hs.isEmpty() && owner.hasHideableComponent()) {
			owner.getHidestepList().add(hs);
		}
	}

	private Hidestep relationStep(Element element) {
		if (element.hasOuterMousehole() && element.getOuterMousehole().hasHidestep()) {
			return element.getOuterMousehole().getHidestep();
		}
		return new Hidestep(element);
	}

	private void afterHide() {
		model.updateRelations();
		shrinkUpdateAfterFastHide(model);
		model.repaint();
	}

	private void showStep(Hidestep hs) {
		hs.makeShowStep();
		model.updateAfterShow(hs);
	}

	private void showPresentation(Presentation p) {
		// All hide flags are reset, not just visibility, so a later backup does not record the
		// element as hidden in some way.
		p.setVisible(true);
		p.setHiddenAsChild(false);
		p.setHiddenExclusive(false);
		p.setHiddenByBacksnap(false);
	}

	/**
	 * Zeigt einzelne Elemente samt ihren Kindern und Relationspunkten, die im selben Schritt
	 * versteckt wurden, ohne den Rest des Schrittes.
	 */
	private void showElements(List<Element> elements) {
		for (Element e : elements) {
			if (!e.isHidden()) {
				continue;
			}
			Hidestep hs = e.getHidingHidestep();
			List<Element> part = new ArrayList<Element>();
			part.add(e);
			part.addAll(e.getAllChilds());
			if (e instanceof Relation) {
				part.addAll(((Relation) e).getRelationPoints());
			}
			for (Element p : part) {
				// Only parts hidden in the same step as e are shown; parts hidden by another step
				// stay hidden. If e has no step, every part is shown.
				if (hs == null || p.getHidingHidestep() == hs) {
					if (p.hasHideableComponent()) {
						p.setHidingHidestep(null);
					}
					if (hs != null) {
						// The parts are taken out of the step, so the rest of the step no longer
						// holds them.
						hs.removePresentations(p);
					}
					if (p.getPresentation() != null) {
						showPresentation(p.getPresentation());
					}
				}
			}
		}
		model.updateRelations();
		expandAllAndShrinkAfterFastShowSteps();
	}

	private List<Element> candidates(Element element, boolean allLevels) {
		return allLevels ? new ArrayList<Element>(element.getAllChilds()) : new ArrayList<Element>(
				element.getChilds());
	}

	/**
	 * Attribute sind die Textcontainer eines Elements ausser Name und Kommentar.
	 */
	private boolean isAttribute(Element e) {
		if (!ElementTypes.isTextContainer(e) || ElementTypes.isComment(e)) {
			return false;
		}
		// A text container with no key, or with the key "NAME", is not an attribute.
		String key = ((seeme.commons.model.ITextContainer) e).getSpecificationKey();
		return key != null && !"NAME".equals(key);
	}

	private List<Relation> relationsAt(Element element, boolean allLevels, boolean withAP) {
		List<AnchorPoint> aps = allLevels ? element.getAllAnchorPoints() : element.getAnchorPoints();
		List<Relation> relations = new ArrayList<Relation>();
		for (AnchorPoint ap : aps) {
			Relation r = ap.getRelation();
			if (relations.contains(r)) {
				continue;
			}
			Element other = ap.getElementOnOtherSide();
			// A relation whose other end also lies at the element is taken only when withAP is
			// set.
			boolean otherHere = other != null && other.isAncestorOrSelf(element);
			if (withAP || !otherHere) {
				relations.add(r);
			}
		}
		return relations;
	}

	/**
	 * Die Elemente der Liste, von denen kein Vorfahr in der Liste ist.
	 */
	private List<Element> topmost(List<Element> elements) {
		List<Element> result = new ArrayList<Element>();
		for (Element e : elements) {
			if (e == null || result.contains(e)) {
				continue;
			}
			boolean ancestorListed = false;
			// Ancestors are checked against the input list, so order does not matter: [child,
			// parent] gives [parent].
			for (Element p = e.getParent(); p != null && !ancestorListed; p = p.getParent()) {
				ancestorListed = elements.contains(p);
			}
			if (!ancestorListed) {
				result.add(e);
			}
		}
		LOGGER.debug("topmost(): " + result.size() + " von " + elements.size());
		return result;
	}
}
