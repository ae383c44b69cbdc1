package seeme.model.structure.attributeable;

import java.util.Collection;

/**
 * Interface für Komponenten, die die Spezifikationen (Name, Bedingung, Kommentar, Links, freie
 * Attribute ...) eines Elements halten.
 */
public interface Attributeable
{
	/**
	 * Reads a specification from text of the form "key:value" (for links
	 * "LINK:(LINK_NAME:name;LINK_APPLICATION:application;LINK_URL:url)", the application part being
	 * optional) and adds it.
	 * 
	 * @throws AttributeParsingException if the text does not have that form
	 */
	Specifing createSpecification(String text) throws AttributeParsingException;

	/**
	 * Creates a specification with the given key and value and adds it.
	 */
	Specifing createSpecification(String key, String value);

	/**
	 * Creates a specification with the given key and value that refers to this component but is
	 * not held by it.
	 */
	Specifing createSpecificationWithoutAddingToComponent(String key, String value);

	/**
	 * Adds the given specification, unless it is held already, and makes this component its
	 * container.
	 */
	void addSpecification(Specifing spec);

	/**
	 * Adds a new specification; specifications with the same key stay.
	 */
	void addSpecification(String key, String value);

	/**
	 * @return the specification with the given key that was added last, or null
	 */
	Specifing getSpecification(String key);

	/**
	 * @return a copy of the held specifications, in the order they were added
	 */
	Collection<Specifing> getAllSpecifications();

	/**
	 * The spec is matched by equals.
	 */
	boolean containsSpecification(Specifing spec);

	/**
	 * Key and value must both match exactly; a null value never matches.
	 */
	boolean containsSpecification(String key, String value);

	/**
	 * The key is matched by equals.
	 */
	boolean containsSpecificationWithKey(String key);

	/**
	 * The value is matched under any key; a null value never matches.
	 */
	boolean containsSpecificationWithValue(String value);

	/**
	 * Removes the specification and deletes its display.
	 */
	void deleteSpecification(Specifing spec);

	/**
	 * Removes every specification with the given key and deletes their displays.
	 */
	void deleteSpecificationWithKey(String key);

	/**
	 * Removes the specification only; its display stays.
	 */
	void removeIntern(Specifing spec);
}
