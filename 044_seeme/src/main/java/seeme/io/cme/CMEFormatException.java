package seeme.io.cme;

import java.io.IOException;

/**
 * Signals that the data read is not in the cme format.
 */
public class CMEFormatException extends IOException {

    private static final long serialVersionUID = -6286047392847725331L;

    /**
     * An IOException, so code that handles failed reads catches it too.
     */
    public CMEFormatException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
