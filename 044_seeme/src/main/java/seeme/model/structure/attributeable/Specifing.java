package seeme.model.structure.attributeable;

import seeme.model.structure.TextContainer;

/**
 * Eine Spezifikation eines Elements: ein Eintrag mit Schlüssel und Wert (Name, Bedingung,
 * Kommentar, Link, freies Attribut ...), der von einem {@link Attributeable} gehalten und von
 * einem TextContainer angezeigt wird.
 */
public interface Specifing
{
	/**
	 * Key under which the element holds the specification, e.g. "NAME" or the name of a free
	 * attribute.
	 */
	String getKey();

	void setKey(String key);

	/**
	 * Kind of the specification: the key for the standard specifications, "LINK" for links,
	 * "SEEMEATTRIBUTE" for free attributes.
	 */
	String getType();

	/**
	 * The bare value, without the key; getContent combines both.
	 */
	String getValue();

	void setValue(String value);

	/**
	 * The text shown by the display.
	 */
	String getText();

	/**
	 * The whole specification as text, which {@link Attributeable#createSpecification(String)}
	 * reads back into an equal specification.
	 */
	String getContent();

	TextContainer getDisplay();

	void setDisplay(TextContainer tc);

	/**
	 * Whether a display is attached; check this before relying on getDisplay.
	 */
	boolean hasDisplay();

	/**
	 * The component that holds the specification.
	 */
	Attributeable getMyContainer();

	void setMyContainer(Attributeable attributable);
}
