/*
 * Represents a named attribute whose value lives in a separate ValueComposite, a plain Value by
 * default, and passes every value read, write and search on to it.
 */
package seeme.model.structure.attributeable;

import org.apache.log4j.Logger;

public class Attribute extends AttributeComposite {

	
	private static final Logger LOGGER = Logger
			.getLogger(Attribute.class);

	// ValueComposite, default Value:
	public ValueComposite m_ValueComposite = new Value();

	private static final long serialVersionUID = -4512774576436194351L;

	private ValueComposite getValueComposite() {
		return m_ValueComposite;
	}

	public void setValueComposite(ValueComposite vc) {
		this.m_ValueComposite = vc;
	}

	public Attribute() {
		LOGGER.debug("created.");
	}

	@Override
	public String asString() {
		StringBuilder s = new StringBuilder();
		s.append(this.getName());
		if (this.isVague())
			s.append(this.getVagueness().asString());
		s.append(":");
		s.append(this.getValueComposite().asString());
		if (this.isModified())
			s.append(this.getModifier().asString());
		return s.toString();
	}

	@Override
	public boolean checkForValue(String value) {
		boolean found = this.getValueComposite().checkForValue(value);
		return found;
	}

	@Override
	public void setValue(String value) {
		this.getValueComposite().setText(value);
	}

	@Override
	public String getValue() {
		return this.getValueComposite().getText();
	}
}
