/*
 * Declared by setCardComment. It extends BrainstormingException directly rather than
 * BrainstormingCardException, so a handler that catches card exceptions does not catch this one.
 */
package de.privinia.brainstorming;

public class UnknownBrainstormingCardCommentException extends BrainstormingException {

    private static final long serialVersionUID = -7339154187023988904L;

    public UnknownBrainstormingCardCommentException(Throwable cause) {
        super(cause);
    }

    public UnknownBrainstormingCardCommentException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public UnknownBrainstormingCardCommentException(String msg) {
        super(msg);
    }

    public UnknownBrainstormingCardCommentException() {
    }

}
