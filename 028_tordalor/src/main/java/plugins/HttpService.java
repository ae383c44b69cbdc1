/*
 * Plug-in that registers one web-application descriptor under the IWebAppDescriptor service name
 * when initialised, serving "web-root/" at context path "/" from this plug-in's class loader. On
 * shutdown it unregisters an equal descriptor built by the same factory method. getContextPaths
 * reads back every descriptor registered under that name, whether from this plug-in or another,
 * and lists their context paths.
 */
package plugins;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.ServicePlugIn;
import seeme.plugin.ServicePlugInDetail;
import seeme.plugin.SimplePlugInImpl;

import tordalor.httpservice.DefaultWebAppDescriptor;
import tordalor.httpservice.IWebAppDescriptor;

@PlugInDetail(
    provider = "ExampleVendor",
    plugInId = "plugins.HttpService",
    description = "Startet ein Framework für Web-Applikationen, in das sich verschiedene WebApplikationen und -server einbinden können.",
    icon = "plugins/html.png",
    services = @ServicePlugInDetail(service = "HttpServiceProvider", api = true),
    daemon = true
)
public class HttpService extends SimplePlugInImpl implements ServicePlugIn
{
    private static final Logger LOGGER = Logger.getLogger(HttpService.class);

    @Override
    public void init() throws PlugInException
    {
        getServiceManager().registerService(IWebAppDescriptor.SERVICE_NAME, createWebAppDescriptor(), ranking(0));
        LOGGER.debug("started.");
    }

    @Override
    public void shutdown() throws PlugInException
    {
        // Descriptors compare by value, so a fresh instance matches the registered one.
        getServiceManager().unregisterService(IWebAppDescriptor.SERVICE_NAME, createWebAppDescriptor());
    }

    /**
     * init and shutdown both call this, so any change to these arguments reaches both calls and
     * keeps the two instances equal.
     */
    private IWebAppDescriptor createWebAppDescriptor()
    {
        return new DefaultWebAppDescriptor(
            HttpService.class.getClassLoader(),
            "web-root/",
            "/",
            "Hello SeeMe!-Web Application"
        );
    }

    public List<String> getContextPaths()
    {
        // The list order follows whatever order the service manager returns, and an empty registry
        // gives an empty list.
        List<IWebAppDescriptor> services = getServiceManager().getServices(IWebAppDescriptor.SERVICE_NAME, IWebAppDescriptor.class);

        List<String> ctxs = new ArrayList<>();

        for (IWebAppDescriptor service : services)
        {
            ctxs.add(service.getContextPath());
        }

        return ctxs;
    }
}
