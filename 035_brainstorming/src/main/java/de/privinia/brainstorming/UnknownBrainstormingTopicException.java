/*
 * Declared by getTopic, addCard, addPrompt and removeTopic. It shares BrainstormingTopicException
 * with the topic-state exception, so addCard callers can catch both through that parent.
 */
package de.privinia.brainstorming;

public class UnknownBrainstormingTopicException extends BrainstormingTopicException {

    private static final long serialVersionUID = 3517302515738071579L;

    public UnknownBrainstormingTopicException() {
    }

    public UnknownBrainstormingTopicException(String msg) {
        super(msg);
    }

    public UnknownBrainstormingTopicException(Throwable cause) {
        super(cause);
    }

    public UnknownBrainstormingTopicException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
