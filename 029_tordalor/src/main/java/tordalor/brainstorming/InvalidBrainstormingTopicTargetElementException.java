package tordalor.brainstorming;

import de.privinia.brainstorming.BrainstormingTopicException;

/**
 * 
 *Eine Exception, die angibt dass sich ein Brainstorming-Thema auf einem
 *nicht zulässigen Element befindet
 */
public class InvalidBrainstormingTopicTargetElementException extends
		BrainstormingTopicException {

	/** Serial Version UID */
	private static final long serialVersionUID = -4473781683745769992L;

	/**
	 * Standard-Konstruktor.
	 */
	public InvalidBrainstormingTopicTargetElementException() {
	}

	/**
	 * @param message
	 */
	public InvalidBrainstormingTopicTargetElementException(String message) {
		// Passes the message unchanged to BrainstormingTopicException.
		super(message);
	}

	/**
	 * @param cause
	 */
	public InvalidBrainstormingTopicTargetElementException(Throwable cause) {
		// Keeps the cause so callers can catch this as a BrainstormingTopicException and still see
		// the origin.
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public InvalidBrainstormingTopicTargetElementException(String message,
			Throwable cause) {
		// Both message and cause are forwarded to the superclass.
		super(message, cause);
	}

}
