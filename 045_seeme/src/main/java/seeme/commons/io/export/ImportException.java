/*
 * Checked exception for a failed model import, with a message and an optional cause.
 */
package seeme.commons.io.export;

/**
 * A model could not be imported.
 */
public class ImportException extends Exception {

    private static final long serialVersionUID = -3309181290411871530L;

    public ImportException(String aMessage) {
        super(aMessage);
    }

    public ImportException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
