/*
 * Accepts entities, activities, roles, meta basic elements, basic and super modifiers, and
 * relations; anything else returns false.
 */
package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * 
 * Filter for ModifierTracker.
 * 
 *
 */
public class ModifierTrackerFilter implements IIndicationFilter {

	/*(non-Javadoc)
	 * @see tordalor.Indication.filter.IIndicationFilter#isHighlightingAllowed(seeme.model.structure.Element)
	 */
	public boolean isHighlightingAllowed(Element element) {
		// Entities lying on a relation fail this test and fall through to the later checks, ending
		// as false unless one of them matches.
		if (ElementTypes.isEntity(element) && !ElementTypes.isEntityOnRelation(element)) {
			return true;
		}
		if (ElementTypes.isActivity(element)) {
			return true;
		}
		if (ElementTypes.isRole(element)) {
			return true;
		}
		if (ElementTypes.isMetaBasicElement(element)) {
			return true;
		}
		if (ElementTypes.isBasicModifier(element)) {
			return true;
		}
		if (ElementTypes.isSuperModifier(element)) {
			return true;
		}
		if (ElementTypes.isRelation(element)) {
			return true;
		}
		return false;
	}

}
