package seeme.model.structure.embedable;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Segment;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.positionable.PositionableComponentOfModifier;

/**
 * Einbettung eines Elements: haengt es in einen anderen Parent um und sucht selbst das
 * Element, in das es an seiner Stelle gehoert.
 */
public class EmbedableComponent extends Kompositum {

	private static final long serialVersionUID = 3925717447315768306L;
	private static final Logger LOGGER = Logger.getLogger(EmbedableComponent.class);

	public EmbedableComponent(Element kompositum) {
		super(kompositum);
	}

	/**
	 * Nimmt das Element aus seinem alten Parent und haengt es in den neuen; die Position bleibt,
	 * ausser bei Modifikatoren.
	 */
	public void embed(Element newParent) {
		Element k = getKompositum();
		Element oldParent = k.getParent();
		if (oldParent != null && oldParent != newParent) {
			oldParent.removeChild(k);
		}
		// The parent is set before the element joins the new parent's children. A null newParent
		// leaves the element detached with no parent.
		k.setParent(newParent);
		if (newParent != null) {
			newParent.addChild(k);
		}
		// ein Modifikator nimmt auf dem neuen Parent die Lage ein, die seine Presentation haelt
		if (k.getPositionable() instanceof PositionableComponentOfModifier) {
			((PositionableComponentOfModifier) k.getPositionable()).placeOnParent();
		}
	}

	/**
	 * Bettet das Element in das tiefste sichtbare Element ein, das es ganz enthaelt und das als
	 * Parent seines Typs erlaubt ist; sonst in den Canvas.
	 */
	public void embedIfPossible() {
		// A global switch: when automatic embedding is off, nothing moves.
		if (!Element.isEmbeddingsCanChangeAutomatically()) {
			return;
		}
		// The whole bounds must fit inside the target, not just a point of them.
		Element target = findParentAt(getKompositum().getBounds());
		// findParentAt gives null when the element has no model; then nothing changes.
		if (target != null && target != getKompositum().getParent()) {
			LOGGER.debug("embedIfPossible(): " + getKompositum().print() + " -> " + target.print());
			embed(target);
		}
	}

	/**
	 * @return das tiefste sichtbare, erlaubte Element, das die Flaeche enthaelt, oder der Canvas
	 */
	protected Element findParentAt(Rectangle2D area) {
		Element k = getKompositum();
		if (k.getModel() == null) {
			return null;
		}
		// Only types allowed as parents of this element's type are candidates.
		ElementSet parents = ElementSet.getElementSet(k);
		// The canvas is the fallback, and its depth is the one a candidate has to beat.
		Element best = k.getModel().getCanvasConnector();
		for (Element candidate : k.getModel().getAllVisibleElements()) {
			// The element itself and its own subtree are skipped, because embedding into them
			// would make a cycle.
			if (candidate == k || candidate.isAncestorOrSelf(k) || !parents.contains(candidate.getType())) {
				continue;
			}
			// The depth must be strictly greater, so among candidates of equal depth the first one
			// in visible-element order wins.
			if (candidate.getBounds().contains(area) && candidate.getDepth() > best.getDepth()) {
				best = candidate;
			}
		}
		return best;
	}

	public Vector<VerticalSegment> getVerticalSegmentChilds() {
		Vector<VerticalSegment> v = new Vector<VerticalSegment>();
		for (Element child : getKompositum().getChilds()) {
			if (child instanceof VerticalSegment) {
				v.add((VerticalSegment) child);
			}
		}
		return v;
	}

	/**
	 * @return true, wenn seg die unterste Segmentlinie des Elements ist
	 */
	public boolean isLastSegment(Segment seg) {
		Segment last = null;
		for (Element child : getKompositum().getChilds()) {
			// Uses >=, so when two segments share the lowest y the later child counts as last. The
			// match is by identity.
			if (child instanceof Segment && (last == null || child.getY() >= last.getY())) {
				last = (Segment) child;
			}
		}
		return last != null && last == seg;
	}
}
