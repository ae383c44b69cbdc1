package seeme.controller.message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Helpers shared by the messages and the trackers.
 */
public class MessageUtils
{
	private MessageUtils()
	{
	}

	/**
	 * Brings the nesting in line with the positions and sizes after elements were moved or
	 * resized: an embedded element that no longer lies completely inside a basic element is
	 * embedded anew where it lies now, and sibling elements that now lie completely inside a basic
	 * element are embedded into it. Null entries are skipped.
	 *
	 * @param elements the moved or resized elements
	 */
	public static void rearrangeEmbeddings(Collection<? extends Element> elements)
	{
		for (Element element : elements)
		{
			// Only basic elements can hold others, so all other elements and null entries are
			// skipped.
			if (element == null || !ElementTypes.isBasicElement(element))
			{
				continue;
			}
			// children that stick out now are released
			for (Element child : new ArrayList<Element>(element.getChilds()))
			{
				if (isEmbeddable(child) && !element.contains(child))
				{
					child.embedIfPossible();
				}
			}
			// siblings that lie inside now are taken in
			if (element.getParent() != null)
			{
				// This is a copy for the same reason: embed() changes the parent's child list.
				List<Element> siblings = new ArrayList<Element>(element.getParent().getChilds());
				for (Element sibling : siblings)
				{
					// Without this check the element would be embedded into itself.
					if (sibling != element && isEmbeddable(sibling) && element.contains(sibling))
					{
						sibling.embed(element);
					}
				}
			}
		}
	}

	/**
	 * the element types that can be nested, as in {@link AutoEmbedElementsMessage}
	 */
	private static boolean isEmbeddable(Element element)
	{
		// This must stay the same set of types as in AutoEmbedElementsMessage, or the two would
		// nest elements differently.
		return ElementTypes.isBasicElement(element)
			|| ElementTypes.isConnector(element)
			|| ElementTypes.isBasicModifier(element);
	}
}
