/*
 * Declared by addCard beside UnknownBrainstormingTopicException. Both extend
 * BrainstormingTopicException, so one catch of that type handles either case. The constructors
 * only forward message and cause.
 */
package de.privinia.brainstorming;

public class BrainstormingTopicStateException extends BrainstormingTopicException {

    private static final long serialVersionUID = 5234685170679453729L;

    public BrainstormingTopicStateException() {
    }

    public BrainstormingTopicStateException(String msg) {
        super(msg);
    }

    public BrainstormingTopicStateException(Throwable cause) {
        super(cause);
    }

    public BrainstormingTopicStateException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
