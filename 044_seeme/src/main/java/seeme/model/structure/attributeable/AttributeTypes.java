package seeme.model.structure.attributeable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Die Schlüssel der Standardspezifikationen, die der Editor selbst verwaltet; jeder andere
 * Schlüssel benennt ein freies Attribut.
 */
public final class AttributeTypes
{
	private static final String LINK = "LINK";

	/**
	 * LINK is a standard key too, so callers that need the link type check isLink first.
	 */
	private static final Set<String> STANDARD_ATTRIBUTES = new HashSet<String>(Arrays.asList("NAME", "COMMENT",
		"CONDITION", "UNCERTAINTY", "VAGUENESS", "CARDINALITY", "FREETEXT", LINK, "PREVIEW", "ELEMENTTYPE"));

	private AttributeTypes()
	{
	}

	/**
	 * @return true if the key (or type) is the one of links
	 */
	public static boolean isLink(String key)
	{
		// A null key gives false.
		return LINK.equals(key);
	}

	/**
	 * @return true if the key belongs to a standard specification, false for free attributes
	 */
	public static boolean isStandardAttribute(String key)
	{
		return STANDARD_ATTRIBUTES.contains(key);
	}
}
