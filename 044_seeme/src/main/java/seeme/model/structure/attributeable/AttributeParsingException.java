package seeme.model.structure.attributeable;

/**
 * Thrown when a text cannot be read as a specification.
 */
public class AttributeParsingException extends Exception
{
	private static final long serialVersionUID = -5718304622717945260L;

	/**
	 * This exception is checked. createSpecificationWithoutAddingToComponent wraps it in an
	 * IllegalArgumentException.
	 */
	public AttributeParsingException(String message)
	{
		super(message);
	}
}
