/*
 * Base for attribute parts, holding a key (also exposed as the name), an optional textual modifier
 * and vagueness, a display container and the owning Attributeable. Its value methods are defaults
 * that do nothing or return fixed results, and subclasses override them. On deserialization each
 * instance registers a patch with PatchCollector, and that patch later sets the font type of its
 * display according to the key.
 */
package seeme.model.structure.attributeable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.log4j.Logger;

import seeme.commons.io.serialization.IPatch;
import seeme.commons.io.serialization.PatchCollector;
import seeme.model.structure.TextContainer;

/**
 * Basis der Attribute.<br>
 * 
 * Ein AttributeComposite ist ein Baustein eines Attributs.
 * 
 */
public abstract class AttributeComposite implements Serializable, Specifing {

	private static final long serialVersionUID = 5860540426877819540L;
	private static final Logger LOGGER = Logger
			.getLogger(AttributeComposite.class);

	/**
	 * This field backs both getName/setName and getKey/setKey, so the two pairs are aliases.
	 */
	private String key;
	public TextContainer m_TextContainer;

	public Attributeable AComponent;

	public String getName() {
		return this.key;
	}

	public void setName(String name) {
		this.key = name;
	}

	public TextualModifier m_TextualModifier;

	public void setModifier(TextualModifier tm) {
		m_TextualModifier = tm;
	}

	public TextualModifier getModifier() {
		return m_TextualModifier;
	}

	public boolean isModified() {
		return m_TextualModifier != null;
	}

	public TextualVagueness m_TextualVagueness;

	public void setVagueness(TextualVagueness tv) {
		m_TextualVagueness = tv;
	}

	public TextualVagueness getVagueness() {
		return m_TextualVagueness;
	}

	public boolean isVague() {
		return m_TextualVagueness != null;
	}

	/**
	 * Both getText() and getContent() delegate here, so overriding this method changes both.
	 */
	public String asString() {
		return "";
	}

	public boolean checkForName(String name) {
		// A null key never matches, including when name is null too.
		boolean found = key != null && key.equals(name);
		return found;
	}

	public boolean checkForValue(String value) {
		return false;
	}

	@Override
	public void setDisplay(TextContainer tc) {
		this.m_TextContainer = tc;
	}

	@Override
	public TextContainer getDisplay() {
		return this.m_TextContainer;
	}

	@Override
	public String getText() {
		return this.asString();
	}

	@Override
	public String getType() {
		return "SEEMEATTRIBUTE";
	}

	@Override
	public boolean hasDisplay() {
		return (m_TextContainer != null);
	}

	@Override
	public String getKey() {
		return this.key;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Returns a fixed string that does not depend on any stored data; setValue below ignores its
	 * argument, so Attribute overrides both.
	 */
	@Override
	public String getValue() {
		return "Tr\u00f6deli\u00f6!";
	}

	@Override
	public void setValue(String value) {
		return;
	}

	@Override
	public String getContent() {
		return this.asString();
	}

	@Override
	public void setMyContainer(Attributeable attributable) {
		AComponent = attributable;
	}

	@Override
	public Attributeable getMyContainer() {
		return AComponent;
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		// Restores the fields first, so the patch sees the deserialized key and display; the font
		// change is handed to the collector rather than made here.
		ois.defaultReadObject();
		class UpdateFontTypesOfDisplay implements IPatch {
			public void patch() throws IOException, ClassNotFoundException {
				if (hasDisplay() && getDisplay().hasAttributableComponent()) {
					try {
						// The order of checks decides the font: NAME, then COMMENT, then any
						// non-standard key gets the attribute font, and only then FREETEXT the
						// headline font. So FREETEXT gets the headline font only if it counts as a
						// standard attribute.
						if (getKey().equals("NAME")) {
							getDisplay().setFontType("FontOfName");
						} else if (getKey().equals("COMMENT")) {
							getDisplay().setFontType("FontOfComment");
						} else if (!AttributeTypes
								.isStandardAttribute(getKey())) {
							getDisplay().setFontType("FontOfAttribute");
						} else if (getKey().equals("FREETEXT")) {
							getDisplay().setFontType("FontOfHeadline");
						} else {
							getDisplay().setFontType("FontOfSystem");
						}
					} catch (NullPointerException npe) {
						LOGGER.warn("unvollst\u00e4ndig wiederhergestellt. Key: "
								+ getKey());
					}
				}
			}
		}

		// Register a patch in the collector on every load.
		PatchCollector.add(new UpdateFontTypesOfDisplay());
	}

}
