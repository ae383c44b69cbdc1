package seeme.plugin;

/**
 * Base of the proxy interfaces through which plug-ins call published methods
 * of other plug-ins without depending on their classes. A proxy is got from
 * the plug-in manager; it calls the plug-in's method of the same signature.
 * The methods declared here are answered by the proxy itself.
 */
public interface PlugInProxy {

    /**
     * @return the id of the plug-in behind this proxy
     */
    String getPlugInId();

    /**
     * @return the class loader of the plug-in behind this proxy
     */
    ClassLoader getPlugInClassLoader();

    /**
     * @return the class of the plug-in behind this proxy
     */
    Class<? extends PlugIn> getPlugInClass();

    /**
     * @return <code>true</code> while the plug-in instance behind this proxy is
     *         the started one
     */
    boolean isStarted();
}
