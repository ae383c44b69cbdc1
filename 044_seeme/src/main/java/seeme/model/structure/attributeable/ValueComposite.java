/*
 * Base for attribute values: it holds an optional modifier and vagueness, while its text,
 * rendering and search methods are defaults that Value overrides.
 */
package seeme.model.structure.attributeable;

import java.io.Serializable;

/**
 * Basis der Werte eines Attributs.
 */
public class ValueComposite implements Serializable {
	
	private static final long serialVersionUID = 2917338604851263187L;

	@Deprecated
	private double identifier;

	public Attribute m_Attribute;
	
	@Deprecated
	private ValueStructure m_ValueStructure;
	
	private TextualModifier m_TextualModifier;

	private TextualVagueness m_TextualVagueness;

	public void setModifier(TextualModifier tm) {
		m_TextualModifier = tm;
	}

	public TextualModifier getModifier() {
		return m_TextualModifier;
	}

	public boolean isModified() {
		return (m_TextualModifier != null);
	}

	public void setVagueness(TextualVagueness tv) {
		m_TextualVagueness = tv;
	}

	public TextualVagueness getVagueness() {
		return m_TextualVagueness;
	}

	public boolean isVague() {
		return (m_TextualVagueness != null);
	}

	public String asString() {
		return "";
	}

	public boolean checkForValue(String value) {
		return false;
	}

	/**
	 * setText discards its input and getText returns null, so an Attribute holding a bare
	 * ValueComposite reports null from getValue().
	 */
	public void setText(String t) {
		return;
	}

	public String getText() {
		return null;
	}

}
