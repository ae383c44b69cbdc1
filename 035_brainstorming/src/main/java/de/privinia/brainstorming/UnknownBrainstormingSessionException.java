/*
 * Declared by getSession and by createTopic of the management service. Because it is a
 * BrainstormingSessionException, a handler for that broader session type also catches it.
 */
package de.privinia.brainstorming;

public class UnknownBrainstormingSessionException extends BrainstormingSessionException {

    private static final long serialVersionUID = 9119531613172615326L;

    public UnknownBrainstormingSessionException() {
    }

    public UnknownBrainstormingSessionException(String msg) {
        super(msg);
    }

    public UnknownBrainstormingSessionException(Throwable cause) {
        super(cause);
    }

    public UnknownBrainstormingSessionException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
