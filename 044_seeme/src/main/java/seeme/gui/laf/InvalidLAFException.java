package seeme.gui.laf;

/**
 * Thrown when a look and feel cannot be created, e.g. because its classes are missing.
 */
public class InvalidLAFException extends Exception {

	private static final long serialVersionUID = 2630389431846210152L;

	/**
	 * Takes its message from the cause's toString, or null without a cause.
	 */
	public InvalidLAFException(Throwable cause) {
		super(cause);
	}
}
