package tordalor.profiles.predicates;

import seeme.commons.model.IElement;
import seeme.model.structure.Element;
import seeme.model.structure.extensible.ElementExtension;
import seeme.profiles.Condition;

public class ComparisonHighlightPredicate implements Condition.Predicate
{
	public boolean evaluate(IElement _element)
	{
		// The cast fails unless the element is a seeme Element.
		Element element = (Element) _element;
		// Asking for a missing extension would add an empty one to every element drawn, so
		// unmarked elements are answered before.
		if (!element.getExtensibleComponent().containsPersistentExtension("tordalor.profiles.ComparisonHighlight"))
		{
			return false;
		}
		// Reads the element's persistent extension stored under this key and casts it to
		// ElementExtension.
		ElementExtension extension = (ElementExtension) element.getExtensibleComponent().getPersistentElementExtension("tordalor.profiles.ComparisonHighlight");

		boolean highlighted = extension.getBoolean("highlighted");
		return highlighted;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Every instance is equal to every other, so any two Conditions using this predicate
		// compare the same way.
		return obj instanceof ComparisonHighlightPredicate;
	}

	@Override
	public int hashCode()
	{
		return ComparisonHighlightPredicate.class.hashCode();
	}
}
