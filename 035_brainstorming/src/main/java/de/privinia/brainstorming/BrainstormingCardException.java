/*
 * Checked exception for card failures, declared by addCard and extended by
 * UnknownBrainstormingCardException. Each constructor forwards its message and cause unchanged to
 * BrainstormingException.
 */
package de.privinia.brainstorming;

public class BrainstormingCardException extends BrainstormingException {

    private static final long serialVersionUID = -7795808601844853012L;

    public BrainstormingCardException() {
    }

    public BrainstormingCardException(String msg) {
        super(msg);
    }

    public BrainstormingCardException(Throwable cause) {
        super(cause);
    }

    public BrainstormingCardException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
