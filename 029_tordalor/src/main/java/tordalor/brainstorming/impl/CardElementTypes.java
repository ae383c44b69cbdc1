/*
 * Decides whether a model element may serve as a card: it returns true for an activity, entity,
 * role, basic modifier or meta-basic element.
 */
package tordalor.brainstorming.impl;

import seeme.commons.model.IElement;
import seeme.model.structure.ElementTypes;

/**
 * Restricted ElementTypes
 *
 */

public class CardElementTypes {

	public static boolean isCardElement(IElement element) {

		return ElementTypes.isActivity(element)

				|| ElementTypes.isEntity(element)

				|| ElementTypes.isRole(element)

				|| ElementTypes.isBasicModifier(element)

				|| ElementTypes.isMetaBasicElement(element);

	}

}
