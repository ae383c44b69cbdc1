/*
 * Declared by addCardComment. Because it subclasses BrainstormingCardException, a handler for card
 * exceptions, such as one around addCard, also catches it.
 */
package de.privinia.brainstorming;

public class UnknownBrainstormingCardException extends BrainstormingCardException {

    private static final long serialVersionUID = 4388373269632688286L;

    public UnknownBrainstormingCardException() {
    }

    public UnknownBrainstormingCardException(String msg) {
        super(msg);
    }

    public UnknownBrainstormingCardException(Throwable cause) {
        super(cause);
    }

    public UnknownBrainstormingCardException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
