/*
 * Allows every element except text containers, which pass only when their parent is a canvas
 * connector or they are preview containers.
 */
package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * 
 * Filter for HideTracker.
 * 
 *
 */
public class HideTrackerFilter implements IIndicationFilter {

	/*(non-Javadoc)
	 * @see tordalor.Indication.filter.IIndicationFilter#isHighlightingAllowed(seeme.model.structure.Element)
	 */
	@Override
	public boolean isHighlightingAllowed(Element element) {
		// Non-text elements return here, so getParent is called only on text containers.
		if (!ElementTypes.isTextContainer(element) ) {
			return true;
		}
		if (ElementTypes.isCanvasConnector(element.getParent()) || ElementTypes.isPreviewContainer(element)) {
			return true;
		}
		return false;
	}

}
