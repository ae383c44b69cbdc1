/*
 * Plug-in that registers help content from help-content/FAQ.hs, loaded through this class's class
 * loader, under the help-content service name at init, and unregisters an identically built
 * content object at shutdown.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.help.DefaultHelpContent;
import seeme.help.IHelpContent;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

@PlugInDetail(plugInId = "plugins.FAQ", icon = "resources/FAQ.png", displayName = "FAQ")
public class FAQ extends SimplePlugInImpl {
	private static final Logger LOGGER = Logger.getLogger(FAQ.class);

	@Override
	public void init() throws PlugInException {
		getServiceManager()
				.registerService(
						IHelpContent.SERVICE_NAME,
						new DefaultHelpContent(FAQ.class.getClassLoader(),
								"help-content/FAQ.hs"), null);
		LOGGER.debug("inited.");
	}

	@Override
	public void shutdown() throws PlugInException {
		// Builds a new content object from the same class loader and path as init instead of
		// keeping the registered instance.
		getServiceManager()
				.unregisterService(
						IHelpContent.SERVICE_NAME,
						new DefaultHelpContent(FAQ.class.getClassLoader(),
								"help-content/FAQ.hs"));
	}
}
