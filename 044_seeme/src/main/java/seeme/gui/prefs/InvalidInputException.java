package seeme.gui.prefs;

/**
 * Thrown by a preferences panel when its input cannot be saved; the message says what is wrong
 * and is shown to the user.
 */
public class InvalidInputException extends Exception {

	private static final long serialVersionUID = -4711358312680451178L;

	/**
	 * This text reaches the user as is, so pass a localized one.
	 */
	public InvalidInputException(String message) {
		super(message);
	}
}
