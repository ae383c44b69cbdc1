/*
 * Chooses highlight targets for relation drawing in two modes. With inProgress false, relations
 * are refused. With inProgress true, other relations may pass, but the relation being built, its
 * two anchor points and its way points are refused. Points, modifiers, text, comments and segment
 * lines are refused in both modes.
 */
package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;

/**
 * 
 * Filter for StandardRelationTracker.
 * 
 *
 */
public class RelationTrackerFilter implements IIndicationFilter {

	/**
	 * Read only while inProgress is true, so it must be non-null whenever inProgress is set to
	 * true.
	 */
	private Relation thisRelation;
	private boolean inProgress;
	
	@Override
	public boolean isHighlightingAllowed(Element element) {
		if (ElementTypes.isModifier(element)) {
			return false;
		}
		if (ElementTypes.isAnchorPoint(element)) {
			return false;
		}
		if (ElementTypes.isWayPoint(element)) {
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
		if (ElementTypes.isEntityOnRelation(element)) {
			return false;
		}
		// Example: with inProgress false a relation stops here; with inProgress true it goes on to
		// the identity check below.
		if (!this.inProgress && ElementTypes.isRelation(element)) {
			return false;
		}
		if (this.inProgress && 
				(element == this.thisRelation || 
				 element == this.thisRelation.getAnchorPoint1() || 
				 element == this.thisRelation.getAnchorPoint2() || 
				 this.thisRelation.getWayPoints().contains(element))) {
			return false;
		}
		return true;
	}
	
	/**
	 * Setter for boolean inProgress.
	 * 
	 * @param inProgress		boolean
	 */
	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}
	
	/**
	 * Setter for {@link Relation} thisRelation.
	 * 
	 * @param thisRelation		Relation
	 */
	public void setRelation(Relation thisRelation) {
		this.thisRelation = thisRelation;
	}

}
