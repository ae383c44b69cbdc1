package seeme.system.ctx;

import javax.annotation.Resource;

import seeme.system.plugin.IPlugInManager;
import seeme.system.service.IServiceManager;
import seeme.utils.IResourceGrabber;

/**
 * A context that makes internal system beans available. Note that this does not
 * enforce an exclusive access.
 * 
 */
public interface SystemContext extends GenericContext {

    /**
     * Returns the plug-in manager bean.
     * 
     * @return the plug-in manager bean
     */
    @Resource(name = "plugInManager")
    IPlugInManager getPlugInManager();

    /**
     * Returns the service manager bean.
     * 
     * @return the service manager bean
     */
    @Resource(name = "serviceManager")
    IServiceManager getServiceManager();

    /**
     * Returns the resource grabber bean.
     * 
     * @return the resource grabber bean
     */
    @Resource(name = "resourceGrabber")
    IResourceGrabber getResourceGrabber();

}
