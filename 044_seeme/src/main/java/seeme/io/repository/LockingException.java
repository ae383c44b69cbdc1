package seeme.io.repository;

/**
 * Signals that a resource could not be locked or unlocked in its repository.
 */
public class LockingException extends Exception {

    private static final long serialVersionUID = 2604722371848329815L;

    /**
     * Message only; no cause is kept.
     */
    public LockingException(String aMessage) {
        super(aMessage);
    }
}
