package seeme.plugin;

/**
 * Failure of a plug-in: it could not be found, started or shut down.
 */
public class PlugInException extends Exception {

    /**
     * serialVersionUID:long
     */
    private static final long serialVersionUID = -2817369147651035437L;

    /**
     * Id of the plug-in concerned; null if unknown.
     */
    private final String itsPlugInId;

    /**
     * PlugInException.
     * 
     * @param aMessage
     *            the message
     */
    public PlugInException(String aMessage) {
        // The cast selects the String constructor; a bare null would be ambiguous with the
        // Throwable one.
        this(aMessage, (String) null);
    }

    /**
     * PlugInException.
     * 
     * @param aMessage
     *            the message
     * @param aCause
     *            the cause
     */
    public PlugInException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
        // With a cause, the plug-in id is always null.
        itsPlugInId = null;
    }

    /**
     * PlugInException.
     * 
     * @param aMessage
     *            the message
     * @param aPlugInId
     *            Id of the PlugIn
     */
    public PlugInException(String aMessage, String aPlugInId) {
        super(aMessage);
        // With a plug-in id, there is never a cause.
        itsPlugInId = aPlugInId;
    }

    /**
     * @return the id of the plug-in concerned, or null if unknown
     */
    public String getPlugInId() {
        return itsPlugInId;
    }
}
