/*
 * Declared by removePrompt and editPrompt of the management service. It extends
 * BrainstormingException directly, so only a catch of this class or of the root type handles it.
 */
package de.privinia.brainstorming;

public class UnknownBrainstormingPromptException extends BrainstormingException {

    private static final long serialVersionUID = 8402375648683280257L;

    public UnknownBrainstormingPromptException(Throwable cause) {
        super(cause);
    }

    public UnknownBrainstormingPromptException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public UnknownBrainstormingPromptException(String msg) {
        super(msg);
    }

    public UnknownBrainstormingPromptException() {
    }

}
