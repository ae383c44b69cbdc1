/*
 * Checked parent of UnknownBrainstormingSessionException, which getSession and createTopic
 * declare. The constructors forward message and cause unchanged to BrainstormingException.
 */
package de.privinia.brainstorming;

public class BrainstormingSessionException extends BrainstormingException {

    private static final long serialVersionUID = -7140238468932098336L;

    public BrainstormingSessionException() {
    }

    public BrainstormingSessionException(String msg) {
        super(msg);
    }

    public BrainstormingSessionException(Throwable cause) {
        super(cause);
    }

    public BrainstormingSessionException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
