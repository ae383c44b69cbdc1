package tordalor.brainstorming;

/**
 * Gibt an, dass eine Karte mit den gefragten Funktionalitäten noch nicht unterstützt wird.
 */
public class UnsupportedCardException extends Exception {

	/** Serial Version UID */
	private static final long serialVersionUID = -8101711125803254775L;

	/**
	 * Standard-Konstruktor.
	 */
	public UnsupportedCardException() {
	}

	/**
	 * @param message
	 */
	public UnsupportedCardException(String message) {
		// Checked exception: callers must handle or declare it.
		super(message);
	}

	/**
	 * @param cause
	 */
	public UnsupportedCardException(Throwable cause) {
		// Wraps the underlying failure as the cause.
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnsupportedCardException(String message, Throwable cause) {
		super(message, cause);
	}

}
