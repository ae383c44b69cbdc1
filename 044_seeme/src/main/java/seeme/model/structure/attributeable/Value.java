/*
 * Holds an attribute value as plain text, starting as an empty string, and renders it with an
 * optional vagueness before it and an optional modifier after it.
 */
package seeme.model.structure.attributeable;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class Value extends ValueComposite implements Serializable {

	
	private static final Logger LOGGER = Logger.getLogger(Value.class);
	private static final long serialVersionUID = -1238490867476619722L;

	private String text = "";

	public Value() {
		LOGGER.debug("created.");
	}

	@Override
	public void setText(String t) {
		this.text = t;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String asString() {
		// The vagueness text comes first, then the value text, then the modifier, so with neither
		// option the result equals getText().
		String s = "";
		if (this.isVague())
			s = this.getVagueness().asString();
		s = s.concat(this.getText());
		if (this.isModified()) {
			s = s + this.getModifier().asString();
		}
		return s;
	}

	@Override
	public boolean checkForValue(String value) {
		// A null argument throws here, while a null stored text with a non-null argument gives
		// false.
		boolean found = value.equals(this.getText());
		return found;
	}

}
