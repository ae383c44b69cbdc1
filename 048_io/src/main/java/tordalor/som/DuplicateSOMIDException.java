package tordalor.som;

/**
 * A somID is already taken in the triple store; the element that asked for it is left out.
 */
public class DuplicateSOMIDException extends SOMException {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message is kept; there is no cause.
     */
    public DuplicateSOMIDException(String aMessage) {
        super(aMessage);
    }
}
