/*
 * Lets only relations be highlighted while this filter is in use; every other element kind returns
 * false.
 */
package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * 
 * Filter for EntityOnRelationTracker.
 * 
 *
 */
public class EntityOnRelationshipTrackerFilter implements IIndicationFilter {

	/*(non-Javadoc)
	 * @see tordalor.Indication.filter.IIndicationFilter#isHighlightingAllowed(seeme.model.structure.Element)
	 */
	public boolean isHighlightingAllowed(Element element) {
		if (ElementTypes.isRelation(element)) {
			return true;
		}
		return false;
	}

}
