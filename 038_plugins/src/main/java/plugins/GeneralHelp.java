/*
 * Plug-in that supplies general help: init registers a help-content service built from the
 * General.hs help set under the shared help service name, and shutdown unregisters one built the
 * same way.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.help.DefaultHelpContent;
import seeme.help.IHelpContent;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

@PlugInDetail(
	plugInId="plugins.GeneralHelp",
	icon="resources/GeneralHelp.png",
	displayName="General Help")
public class GeneralHelp extends SimplePlugInImpl {
	/** The class logger */
	private static final Logger LOGGER = Logger
			.getLogger(GeneralHelp.class);
	
	@Override
	public void init() throws PlugInException {
		// This plug-in's own class loader is passed so the help set path is looked up among this
		// plug-in's resources.
		getServiceManager().registerService(IHelpContent.SERVICE_NAME,
				new DefaultHelpContent(GeneralHelp.class.getClassLoader(), "help-content/General.hs"), null);
		LOGGER.debug("inited.");
	}
	@Override
	public void shutdown() throws PlugInException {
		// A new help-content object with the same loader and path as in init is built here; the
		// registered instance is not kept.
		getServiceManager().unregisterService(IHelpContent.SERVICE_NAME,
				new DefaultHelpContent(GeneralHelp.class.getClassLoader(), "help-content/General.hs"));
	}
}
