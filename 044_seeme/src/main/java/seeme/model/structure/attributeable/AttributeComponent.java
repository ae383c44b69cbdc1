/*
 * Keeps an element's specifications in a Vector, in the order they were added, and builds new ones
 * from a key and value or from "key:value" text. newSpecification picks the class by key, the
 * create methods register the result here, and lookups scan the Vector. Several entries may share
 * a key; getSpecification returns the newest of them. Removing an entry goes one of two ways:
 * deleteSpecification and deleteSpecificationWithKey also delete its shown TextContainer, while
 * removeIntern leaves the display in place.
 */
package seeme.model.structure.attributeable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.TextContainer;

/**
 * Holds the specifications of an element. Standard keys give a {@link StandardSpecification}, the
 * key "LINK" a {@link LinkSpecification} and every other key a free {@link Attribute}.
 */
public class AttributeComponent extends Kompositum implements Attributeable
{
	private static final long serialVersionUID = -1873870394734226457L;

	private static final Logger LOGGER = Logger.getLogger(AttributeComponent.class);

	/**
	 * Holds the component's specifications; several entries may share a key, and the order of
	 * adding is kept.
	 */
	private final Vector<Specifing> specifications = new Vector<Specifing>();

	public AttributeComponent(Element kompositum)
	{
		super(kompositum);
	}

	@Override
	public Specifing createSpecification(String text) throws AttributeParsingException
	{
		// A null text gives -1 here, so it fails with the same exception as text without a colon.
		int separator = text == null ? -1 : text.indexOf(':');
		if (separator < 0)
		{
			throw new AttributeParsingException("Kein ':' zwischen Schl\u00fcssel und Wert: " + text);
		}
		// Only the first colon splits the text: "NAME: Foo" gives key "NAME" and value "Foo", and
		// "LINK:(LINK_NAME:x;LINK_URL:y)" keeps everything after "LINK:" as the value.
		String key = text.substring(0, separator).trim();
		if (key.length() == 0)
		{
			throw new AttributeParsingException("Kein Schl\u00fcssel vor ':': " + text);
		}
		// The value may be empty: "COMMENT:" gives key "COMMENT" and value "".
		String value = text.substring(separator + 1).trim();
		Specifing spec = newSpecification(key, value);
		addSpecification(spec);
		return spec;
	}

	@Override
	public Specifing createSpecification(String key, String value)
	{
		Specifing spec = createSpecificationWithoutAddingToComponent(key, value);
		addSpecification(spec);
		return spec;
	}

	@Override
	public Specifing createSpecificationWithoutAddingToComponent(String key, String value)
	{
		Specifing spec;
		try
		{
			spec = newSpecification(key, value);
		}
		catch (AttributeParsingException e)
		{
			// A parse failure, such as a LINK value without parentheses, becomes an unchecked
			// exception, so callers of the key/value methods need not catch
			// AttributeParsingException.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		// The specification points back to this component even though the Vector does not hold it.
		spec.setMyContainer(this);
		return spec;
	}

	private Specifing newSpecification(String key, String value) throws AttributeParsingException
	{
		// LINK is also in the standard key set, so this check must come first or links would
		// become plain StandardSpecifications.
		if (AttributeTypes.isLink(key))
		{
			return new LinkSpecification(value);
		}
		if (AttributeTypes.isStandardAttribute(key))
		{
			return new StandardSpecification(key, value);
		}
		// Any other key becomes a free Attribute, including a null key, which matches neither
		// check.
		Attribute attribute = new Attribute();
		attribute.setName(key);
		attribute.setValue(value);
		return attribute;
	}

	@Override
	public void addSpecification(Specifing spec)
	{
		// contains compares with equals, so an entry that is already held is not added a second
		// time, but its container is set again anyway.
		if (!specifications.contains(spec))
		{
			specifications.add(spec);
		}
		spec.setMyContainer(this);
	}

	@Override
	public void addSpecification(String key, String value)
	{
		createSpecification(key, value);
	}

	/**
	 * Searches from the end, so of several specifications with the key (e.g. comments) the one
	 * added last is found.
	 */
	@Override
	public Specifing getSpecification(String key)
	{
		for (int i = specifications.size() - 1; i >= 0; i--)
		{
			Specifing spec = specifications.get(i);
			if (spec.getKey() != null && spec.getKey().equals(key))
			{
				return spec;
			}
		}
		return null;
	}

	@Override
	public Collection<Specifing> getAllSpecifications()
	{
		// A copy, so callers can iterate it while they delete specifications without changing the
		// Vector under the loop.
		return new ArrayList<Specifing>(specifications);
	}

	@Override
	public boolean containsSpecification(Specifing spec)
	{
		return specifications.contains(spec);
	}

	@Override
	public boolean containsSpecification(String key, String value)
	{
		for (Specifing spec : specifications)
		{
			// Entries with a null key or null value never match, even when the arguments are null.
			if (spec.getKey() != null && spec.getKey().equals(key) && spec.getValue() != null
				&& spec.getValue().equals(value))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsSpecificationWithKey(String key)
	{
		return getSpecification(key) != null;
	}

	@Override
	public boolean containsSpecificationWithValue(String value)
	{
		for (Specifing spec : specifications)
		{
			if (spec.getValue() != null && spec.getValue().equals(value))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void deleteSpecification(Specifing spec)
	{
		// Only a held specification takes its display along, so a display that deletes its
		// specification while it is deleted itself is not deleted twice.
		if (specifications.remove(spec))
		{
			deleteDisplay(spec);
		}
	}

	@Override
	public void deleteSpecificationWithKey(String key)
	{
		// Displays are deleted only after the iteration has finished, so no display code runs
		// while the iterator is still open over the Vector.
		List<Specifing> deleted = new ArrayList<Specifing>();
		for (Iterator<Specifing> it = specifications.iterator(); it.hasNext();)
		{
			Specifing spec = it.next();
			if (spec.getKey() != null && spec.getKey().equals(key))
			{
				it.remove();
				deleted.add(spec);
			}
		}
		for (Specifing spec : deleted)
		{
			deleteDisplay(spec);
		}
	}

	private void deleteDisplay(Specifing spec)
	{
		TextContainer display = spec.getDisplay();
		// A spec that was never shown has no display, and one already deleted is skipped, so
		// delete is not called on it twice.
		if (display != null && !display.isDeleted())
		{
			LOGGER.debug("deleting display of " + spec.getKey());
			display.delete();
		}
	}

	@Override
	public void removeIntern(Specifing spec)
	{
		// Unlike deleteSpecification, the display stays; it is neither deleted nor checked.
		specifications.remove(spec);
	}
}
