/*
 * Checked parent of the unknown-topic and topic-state exceptions, so one catch handles both topic
 * outcomes of addCard. The constructors forward message and cause unchanged.
 */
package de.privinia.brainstorming;

public class BrainstormingTopicException extends BrainstormingException {

    private static final long serialVersionUID = 3869346753143564182L;

    public BrainstormingTopicException() {
    }

    public BrainstormingTopicException(String msg) {
        super(msg);
    }

    public BrainstormingTopicException(Throwable cause) {
        super(cause);
    }

    public BrainstormingTopicException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
