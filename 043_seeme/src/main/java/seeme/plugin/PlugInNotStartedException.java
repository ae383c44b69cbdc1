package seeme.plugin;

/**
 * Thrown by a {@link PlugInProxy} when its plug-in is not (or no longer)
 * started. Unchecked, since proxy interfaces do not declare it.
 */
public class PlugInNotStartedException extends IllegalStateException {

    /**
     * serialVersionUID:long
     */
    private static final long serialVersionUID = -6062540377001416563L;

    /**
     * PlugInNotStartedException.
     * 
     * @param aMessage
     *            the message
     */
    public PlugInNotStartedException(String aMessage) {
        // Callers catching IllegalStateException also catch a call on a stopped plug-in.
        super(aMessage);
    }
}
