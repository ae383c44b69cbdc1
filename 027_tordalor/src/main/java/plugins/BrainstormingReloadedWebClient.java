/*
 * Publishes the brainstorming participant web interface and its preferences panel as services
 * while the plug-in runs. The constructor builds a web-app descriptor that serves resources under
 * web/ from this class's loader at /BrainstormingWebClient. init registers that descriptor and the
 * injected preferences-panel provider with the service manager, and subscribes the injected
 * facilitator adapter to service events; shutdown undoes the three steps. init must run after
 * field injection, because it uses both injected fields.
 */
package plugins;

import java.util.HashMap;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.gui.prefs.IPrefPanelProvider;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.brainstorming.BrainstormingFacilitatorPlugInAdapter;
import tordalor.brainstorming.ctx.BrainstormingReloadedWebClientContext;
import tordalor.httpservice.DefaultWebAppDescriptor;
import tordalor.httpservice.IWebAppDescriptor;

@PlugInDetail(provider = "Example Team", requiredStartedPlugIns = {"plugins.BrainstormingCommons",
	"plugins.HttpService", "plugins.YUI3"}, description = "Bindet die Mini-Web-Applikation zur formularbasierten Eingabe an.", icon = "plugins/brain.gif", displayName = "Brainstorming Reloaded Web Client", plugInId = "plugins.BrainstormingReloadedWebClient")
@PlugInContext(beans = "META-INF/spring/plugins.BrainstormingReloadedWebClient-context.xml", contextType = BrainstormingReloadedWebClientContext.class)
public class BrainstormingReloadedWebClient extends SimplePlugInImpl {

    private static final Logger LOGGER = Logger.getLogger(BrainstormingReloadedWebClient.class);

    // Read by createWebAppDescriptor during construction; instance field initializers run before
    // the constructor body, so the path is already set there.
    private final String itsContextPath = "/BrainstormingWebClient";

    private IWebAppDescriptor descriptor;

    // Filled by injection after construction, so it is null inside the constructor; only init and
    // shutdown use it.
    @Resource(name = "brainstorming-webclient-pref-panel-provider")
    private IPrefPanelProvider itsPrefPanelProvider;

    // injected by field name
    @Resource
    private BrainstormingFacilitatorPlugInAdapter facilitatorPlugInAdapter;

    public BrainstormingReloadedWebClient() {
	descriptor = createWebAppDescriptor();
    }

    public void init() throws PlugInException {
	LOGGER.info("Starting: Brainstorming WebClient");
	getServiceManager().registerService(IWebAppDescriptor.SERVICE_NAME, descriptor, ranking(20));
	getServiceManager().registerService(IPrefPanelProvider.SERVICE_NAME, itsPrefPanelProvider, ranking(300));
	getServiceManager().addServiceListener(facilitatorPlugInAdapter);
    }

    public void shutdown() throws PlugInException {
	LOGGER.info("Stoping: Brainstorming WebClient");
	getServiceManager().removeServiceListener(facilitatorPlugInAdapter);
	// Unregisters the same descriptor and provider instances that init registered.
	getServiceManager().unregisterService(IWebAppDescriptor.SERVICE_NAME, descriptor);
	getServiceManager().unregisterService(IPrefPanelProvider.SERVICE_NAME, itsPrefPanelProvider);
    }

    private IWebAppDescriptor createWebAppDescriptor() {
	HashMap<String, Object> contextAttributes = new HashMap<String, Object>();

	DefaultWebAppDescriptor descriptor = new DefaultWebAppDescriptor(getClass().getClassLoader(), "web/",
		itsContextPath, "Brainstorming: Participant Web Interface");
	descriptor.setServletContextAttributes(contextAttributes);

	return descriptor;
    }

}
