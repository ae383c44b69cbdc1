/*
 * Predicate that accepts an element exactly when its model's selected elements contain it; all
 * instances compare equal.
 */
package tordalor.profiles.predicates;

import seeme.commons.model.IElement;
import seeme.model.structure.Element;
import seeme.profiles.Condition;

public class PresentationHighlightPredicate implements Condition.Predicate
{
	public boolean evaluate(IElement _element)
	{
		// Throws ClassCastException for any IElement that is not an Element.
		Element element = (Element) _element;
		return element.getModel().getAllSelectedElements().contains(element);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof PresentationHighlightPredicate;
	}

	@Override
	public int hashCode()
	{
		return PresentationHighlightPredicate.class.hashCode();
	}
}
