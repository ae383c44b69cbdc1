/*
 * Limits highlighting to text containers and comments; every other element returns false.
 */
package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * 
 * Filter for TextSelectionTracker.
 * 
 *
 */
public class TextSelectionTrackerFilter implements IIndicationFilter {

	/*(non-Javadoc)
	 * @see tordalor.Indication.filter.IIndicationFilter#isHighlightingAllowed(seeme.model.structure.Element)
	 */
	@Override
	public boolean isHighlightingAllowed(Element element) {
		// Either check alone is enough, so an element of both kinds is accepted by the first.
		if (ElementTypes.isTextContainer(element)) {
			return true;
		}
		if (ElementTypes.isComment(element)) {
			return true;
		}
		return false;
	}

}
