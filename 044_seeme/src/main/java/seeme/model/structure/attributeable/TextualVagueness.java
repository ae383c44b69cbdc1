package seeme.model.structure.attributeable;

import java.io.Serializable;

/**
 * Textual mark that an attribute or value is vague; it is written in front of a value and after
 * the name of an attribute.
 */
public class TextualVagueness implements Serializable
{
	private static final long serialVersionUID = 3935420757193386082L;

	private String text;

	public TextualVagueness(String text)
	{
		this.text = text;
	}

	/**
	 * Returns exactly the text passed to the constructor, null included.
	 */
	public String asString()
	{
		return text;
	}
}
