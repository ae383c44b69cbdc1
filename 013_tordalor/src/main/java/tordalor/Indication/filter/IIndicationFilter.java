package tordalor.Indication.filter;

import seeme.model.structure.Element;

/**
 * 
 * Interface for the filter of different {@link Tracker}s.
 * 
 *
 */
public interface IIndicationFilter {

	/**
	 * Returns in every filter implementation if the {@link Element} given is allowed to
	 * highlighted 
	 *
	 * @param element			element to check
	 * @return					true, if element is allowed to highlight
	 */
	public boolean isHighlightingAllowed(Element element);
}
