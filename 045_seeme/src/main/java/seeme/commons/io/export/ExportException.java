/*
 * Checked exception for a failed model export, with a message and an optional cause.
 */
package seeme.commons.io.export;

/**
 * A model could not be exported.
 */
public class ExportException extends Exception {

    private static final long serialVersionUID = 5416934707121840271L;

    public ExportException(String aMessage) {
        super(aMessage);
    }

    public ExportException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
