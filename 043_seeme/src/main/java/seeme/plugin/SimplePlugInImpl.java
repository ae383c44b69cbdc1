package seeme.plugin;

import java.util.Properties;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.system.service.IServiceManager;
import seeme.utils.IResourceGrabber;

/**
 * PlugIn base implementation.
 */
public abstract class SimplePlugInImpl implements PlugIn {

    /**
     * The logger.
     */
    private static final Logger LOGGER = Logger
            .getLogger(SimplePlugInImpl.class);

    /**
     * The plugin host, set automatically by PlugInManager!
     */
    protected PlugInHost itsPlugInHost;

    /**
     * Filled by resource injection, not by this class; stays null until the container injects it,
     * so getServiceManager() may return null before that.
     */
    @Resource
    private IServiceManager itsServiceManager;

    /**
     * Injected like the service manager; getResourceGrabber() returns null until injection has
     * happened.
     */
    @Resource
    private IResourceGrabber itsResourceGrabber;

    protected IResourceGrabber getResourceGrabber() {
        return itsResourceGrabber;
    }
    /**
     * Access public service
     * @return serviceManager
     */
    protected IServiceManager getServiceManager() {
        return itsServiceManager;
    }


    @Override
    public void init() throws PlugInException {
        SimplePlugInImpl.LOGGER.debug("init#noop " + getClass().getName());
    }

    @Override
    public void shutdown() throws PlugInException {
        
        // Requires the concrete subclass to carry @PlugInDetail; without it getAnnotation returns
        // null and this line throws NullPointerException instead of the intended exception.
        ShutdownNotSupportedException exception = new ShutdownNotSupportedException(((PlugInDetail)this.getClass().getAnnotation(PlugInDetail.class)).plugInId());
        
        // Default is "not supported"; subclasses that can stop must override shutdown().
        throw exception;  //shutdown not supported by default
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void editorStarted() {
        //noop by default
    }
    
    /**
     * Sets the plug-in host.
     * 
     * @param aPlugInHost
     *            the plug-in host
     */
    public final void setPlugInHost(PlugInHost aPlugInHost) {
        this.itsPlugInHost = aPlugInHost;
    }

    /**
     * Helper to tell spring how to rank your "Services". Not mandatory. Bu if
     * there are more than one "Service" for a "Service Interface" it's the
     * fastest way to define a ranking for a update() call of your class.
     * <p>
     * Can't work without spring.
     * </p>
     * 
     * @param aRanking
     *            rank this properties
     * @return properties with <code>aRanking</code> as a <code>ranking</code>
     */
    public static Properties ranking(int aRanking) {

        Properties props = new Properties();
        // The ranking is stored as an Integer object via put, not as a String, so
        // Properties.getProperty("service.ranking") returns null for it; readers must use get().
        props.put("service.ranking", aRanking); //$NON-NLS-1$
        return props;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        // Only logs when the object is reclaimed; the plug-in does no cleanup here.
        SimplePlugInImpl.LOGGER.debug("bye (" + this + ")!"); //$NON-NLS-1$ //$NON-NLS-2$
        super.finalize();
    }

}
