/*
 * Decides which element under the cursor may be highlighted while an anchor point is dragged.
 * Until setAnchorPoint has stored both the point and its relation, every element is rejected.
 * Allowed targets are what remains after the dragged relation, its own anchor point and a set of
 * element kinds are excluded.
 */
package tordalor.Indication.filter;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;

/**
 * 
 * Filter for AnchorPointTracker.
 * 
 *
 */
public class AnchorPointTrackerFilter implements IIndicationFilter {

	/**
	 * {@link AnchorPoint} to filter for.
	 */
	private AnchorPoint thisAnchorPoint;
	
	/**
	 * {@link Relation} of the {@link AnchorPoint}.
	 */
	private Relation thisRelation;
	
	/*(non-Javadoc)
	 * @see tordalor.Indication.filter.IIndicationFilter#isHighlightingAllowed(seeme.model.structure.Element)
	 */
	public boolean isHighlightingAllowed(Element element) {
		// Checks run in order and the first match decides, so only an element that passes every
		// check reaches true.
		if (element == null || thisRelation == null || this.thisAnchorPoint == null) {
			return false;
		}
		if (element == thisRelation || element == thisAnchorPoint) {
			return false;
		}
		// Any relation is refused when the dragged point is the first anchor point of its
		// relation; when it is the second, other relations can pass.
		if (ElementTypes.isRelation(element) && thisAnchorPoint == thisRelation.getAnchorPoint1()) {
			return false;
		}
		if (ElementTypes.isModifier(element)) {
			return false;
		}
		if (ElementTypes.isMousehole(element)) {
			return false;
		}
		if (ElementTypes.isTextContainer(element)) {
			return false;
		}
		if (ElementTypes.isComment(element)) {
			return false;
		}
		if (ElementTypes.isSegmentLine(element)) {
			return false;
		}
		if (ElementTypes.isVerticalSegmentLine(element)) {
			return false;
		}
		if (ElementTypes.isAnchorPoint(element)) {
			return false;
		}
		if (ElementTypes.isWayPoint(element)) {
			return false;
		}
		if (ElementTypes.isEntityOnRelation(element)) {
			return false;
		}
		return true;

	}
	
	/**
	 * Setter for AnchorPoint thisAnchorpoint.
	 * 
	 * @param thisAnchorpoint		AnchorPoint to filter for
	 */
	public void setAnchorPoint(AnchorPoint thisAnchorpoint) {
		this.thisAnchorPoint = thisAnchorpoint;
		// The relation is read once, when the point is set, and is kept for later checks.
		this.thisRelation = thisAnchorpoint.getRelation();
	}
}
