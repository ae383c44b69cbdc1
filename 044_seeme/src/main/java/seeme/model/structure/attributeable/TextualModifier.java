package seeme.model.structure.attributeable;

import java.io.Serializable;

/**
 * Textual addition that modifies an attribute or value; it is written after the part it modifies.
 */
public class TextualModifier implements Serializable
{
	private static final long serialVersionUID = -8046436209815233316L;

	private String text;

	public TextualModifier(String text)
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
