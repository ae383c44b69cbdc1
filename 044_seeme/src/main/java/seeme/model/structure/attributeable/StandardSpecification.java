/*
 * A plain, serializable key/value specification that AttributeComponent creates for standard keys
 * and that LinkSpecification extends. Its type is the same as its key, and its content is
 * "key:value". It also holds references to the TextContainer that shows it and to the
 * Attributeable that holds it.
 */
package seeme.model.structure.attributeable;

import java.io.Serializable;

import seeme.model.structure.TextContainer;

/**
 * Specification of one of the standard keys (name, condition, uncertainty, comment, cardinality,
 * free text ...); its type is its key and its display shows the bare value.
 */
public class StandardSpecification implements Specifing, Serializable
{
	private static final long serialVersionUID = 7113952106470738431L;

	private String key;

	private String value;

	private TextContainer display;

	/**
	 * Set by AttributeComponent when it creates or adds the specification.
	 */
	private Attributeable myContainer;

	public StandardSpecification(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	@Override
	public String getKey()
	{
		return key;
	}

	@Override
	public void setKey(String key)
	{
		this.key = key;
	}

	@Override
	public String getType()
	{
		// The type is not stored separately, so setKey changes the type too.
		return key;
	}

	@Override
	public String getValue()
	{
		return value;
	}

	@Override
	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public String getText()
	{
		return getValue();
	}

	@Override
	public String getContent()
	{
		// With key "NAME" and value "Foo" this gives "NAME:Foo"; a null value gives "NAME:null".
		return getKey() + ":" + getValue();
	}

	@Override
	public TextContainer getDisplay()
	{
		return display;
	}

	@Override
	public void setDisplay(TextContainer tc)
	{
		display = tc;
	}

	@Override
	public boolean hasDisplay()
	{
		return display != null;
	}

	@Override
	public Attributeable getMyContainer()
	{
		return myContainer;
	}

	@Override
	public void setMyContainer(Attributeable attributable)
	{
		myContainer = attributable;
	}

	@Override
	public String toString()
	{
		return getContent();
	}
}
