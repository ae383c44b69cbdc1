package seeme.plugin;

/**
 * PlugIn Shutdown not supported.
 * <p>
 * Throw never in <code>shutdown()</code> method if PlugIn shutdown is
 * permitted. For example: SeeVis is a library, so it cannot and may not be shut
 * down. Use {@link LibraryPlugInImpl} as a convenience class for that case.
 * </p>
 * 
 */
public class ShutdownNotSupportedException extends PlugInException {

    /**
     * serialVersionUID:long
     */
    private static final long serialVersionUID = 1370136221633858869L;

    /**
     * ShutdownNotSupportedException.
     * 
     * @param aPlugInId
     *            Id of the PlugIn
     */
    public ShutdownNotSupportedException(String aPlugInId) {
        // The message is fixed; only the plug-in id varies, so callers tell plug-ins apart by the
        // id passed here.
        super("Shutdown not supported.", aPlugInId); //$NON-NLS-1$
    }

}
