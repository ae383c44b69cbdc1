/*
 * Allows only basic elements and modifiers to be highlighted; everything else returns false. The
 * two checks are independent, so their order does not change the result.
 */
package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * 
 * Filter for SegmentLineTracker.
 * 
 *
 */
public class SegmentLineTrackerFilter implements IIndicationFilter {

	/*(non-Javadoc)
	 * @see tordalor.Indication.filter.IIndicationFilter#isHighlightingAllowed(seeme.model.structure.Element)
	 */
	@Override
	public boolean isHighlightingAllowed(Element element) {
		if (ElementTypes.isBasicElement(element)) {
			return true;
		}
		if (ElementTypes.isModifier(element)) {
			return true;
		}
		return false;
	}

}
