/*
 * Plug-in that, with plugins.HttpService declared as a required started plug-in, publishes bundled
 * static resources as a web app. init registers a descriptor for them under the IWebAppDescriptor
 * service name, and shutdown unregisters one built the same way. The context path /yui3 is
 * published to other plug-ins through getContextPath.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;

import tordalor.httpservice.DefaultWebAppDescriptor;
import tordalor.httpservice.IWebAppDescriptor;
import tordalor.yui3.ctx.YUI3Context;

@PlugInDetail(
        plugInId = "plugins.YUI3",
        provider = "PS",
        resourceBundle = "tordalor.yui3.YUI3",
        requiredStartedPlugIns = { "plugins.HttpService" },
        imageBase = "/tordalor/yui3/images",
        description = "Library PlugIn für YUI3",
        daemon = true)
@PlugInContext(beans = "META-INF/spring/plugins.YUI3-context.xml", contextType = YUI3Context.class)
public class YUI3 extends SimplePlugInImpl {

    // Shared by the descriptor and getContextPath, so the published path always matches the one
    // the resources are registered under.
    private static final String CONTEXT_PATH = "/yui3";

    private static final Logger LOGGER = Logger.getLogger(YUI3.class);

    public void init() throws PlugInException {
        LOGGER.info("Starting: YUI3");
        // The descriptor is built fresh here and no reference to it is kept; ranking(20) is passed
        // with the registration.
        getServiceManager().registerService(IWebAppDescriptor.SERVICE_NAME, createWebAppDescriptor(), ranking(20));
    }

    public void shutdown() throws PlugInException {
        LOGGER.info("Shutting down: YUI3....");
        // Since init keeps no reference, a new descriptor with identical arguments is created for
        // unregistration.
        getServiceManager().unregisterService(IWebAppDescriptor.SERVICE_NAME, createWebAppDescriptor());
    }

    @PlugInPublishedMethod
    public String getContextPath() {
        return CONTEXT_PATH;
    }

    private IWebAppDescriptor createWebAppDescriptor() {
        // Resources are looked up through this plug-in's class loader beneath the web-content/
        // prefix and mapped to CONTEXT_PATH.
        return new DefaultWebAppDescriptor(YUI3.class.getClassLoader(), "web-content/", CONTEXT_PATH, "Local YUI3 Libray");
    }
}
