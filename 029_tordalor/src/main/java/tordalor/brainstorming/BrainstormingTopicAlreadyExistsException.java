/*
 * Signals that a brainstorming topic cannot be created because one already exists. The factory's
 * createTopic declares it, and the plugin's initBrainstormingOnLocation catches it. Each
 * constructor passes its arguments straight to BrainstormingTopicException.
 */
package tordalor.brainstorming;

import de.privinia.brainstorming.BrainstormingTopicException;

public class BrainstormingTopicAlreadyExistsException extends BrainstormingTopicException {

	/**
	 * Generated serialVersionUID.
	 */
	private static final long serialVersionUID = 5321230087349932242L;

	public BrainstormingTopicAlreadyExistsException() {
	}

	public BrainstormingTopicAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public BrainstormingTopicAlreadyExistsException(String message) {
		super(message);
	}

	public BrainstormingTopicAlreadyExistsException(Throwable cause) {
		super(cause);
	}
}
