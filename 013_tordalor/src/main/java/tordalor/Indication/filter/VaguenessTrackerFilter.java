/*
 * Accepts every element, since the argument is never examined, so the layer highlights the first
 * element found under the cursor.
 */
package tordalor.Indication.filter;

import seeme.model.structure.Element;

/**
 * 
 * Filter for VaguenessTracker.
 * 
 *
 */
public class VaguenessTrackerFilter implements IIndicationFilter {

	/* (non-Javadoc)
	 * @see tordalor.Indication.filter.IIndicationFilter#isHighlightingAllowed(seeme.model.structure.Element)
	 */
	@Override
	public boolean isHighlightingAllowed(Element element) {
		return true;
	}

}
