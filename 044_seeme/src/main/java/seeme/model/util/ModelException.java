package seeme.model.util;

/**
 * Checked exception for failures while a model is rebuilt or changed, e.g. when a stored model
 * state cannot be read back; the cause carries the original error.
 */
public class ModelException extends Exception
{
	private static final long serialVersionUID = 6620519036356811093L;

	/**
	 * The message becomes the cause's toString, or null when the cause is null.
	 */
	public ModelException(Throwable cause)
	{
		super(cause);
	}
}
