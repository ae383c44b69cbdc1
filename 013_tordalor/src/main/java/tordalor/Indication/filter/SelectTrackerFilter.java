/*
 * Allows any element that is not a text container, and among text containers only comments and
 * preview containers.
 */
package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * 
 * Filter for SelectTracker.
 * 
 *
 */
public class SelectTrackerFilter implements IIndicationFilter {

	/*(non-Javadoc)
	 * @see tordalor.Indication.filter.IIndicationFilter#isHighlightingAllowed(seeme.model.structure.Element)
	 */
	@Override
	public boolean isHighlightingAllowed(Element element) {
		// A text container that is neither a comment nor a preview container fails all three tests
		// and is the only case that reaches false.
		if (!ElementTypes.isTextContainer(element) || ElementTypes.isComment(element) || ElementTypes.isPreviewContainer(element)) {
			return true;
		}
		return false;
	}

}
