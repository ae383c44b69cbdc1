package seeme.plugin;

/**
 * A plug-in or a plug-in proxy is configured wrongly, e.g. a plug-in asked for
 * is not started or has another type, or a proxy interface does not declare what
 * the plug-in throws. Not meant to be caught for recovery.
 */
public class PlugInConfigurationError extends Error {

    /**
     * serialVersionUID:long
     */
    private static final long serialVersionUID = 4660123815839047321L;

    /**
     * PlugInConfigurationError.
     * 
     * @param aMessage
     *            the message
     */
    public PlugInConfigurationError(String aMessage) {
        // An Error rather than an Exception, so catch blocks for Exception do not swallow a
        // configuration fault.
        super(aMessage);
    }

    /**
     * PlugInConfigurationError.
     * 
     * @param aMessage
     *            the message
     * @param aCause
     *            the cause
     */
    public PlugInConfigurationError(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
