/*
 * Plugin entry point for vector export that owns the single PostScriptSettings object and
 * publishes the PostScript preferences page. init must run before the exporter or the preferences
 * panel can reach the settings through getSettings, because the field stays null until then and
 * shutdown sets it back to null.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.gui.prefs.DefaultPrefPanelProvider;
import seeme.gui.prefs.IPrefPanelProvider;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.io.ctx.VectorIOContext;
import tordalor.io.export.eps.PostScriptPreferencesPanel;
import tordalor.io.export.eps.PostScriptSettings;

/**
 * PlugIn für die Verarbeitung von Vektorformaten wie eps und svg zuständig.
 */
@PlugInDetail(
		plugInId = "plugins.VectorIO",
		icon = "resources/page_white_vector.png",
		requiredStartedPlugIns = "plugins.library.EpsGraphics_1_0_0",
		description = "PlugIn, das es ermöglicht, Modelle nach SVG oder EPS zu schreiben",
		provider = "QR, XyZ",
		resourceBundle = "resources.VectorExport",
		imageBase = "/resources",
		displayName = "Vector IO")
@PlugInContext(
	beans = "/META-INF/spring/plugins.VectorIO-context.xml",
	contextType = VectorIOContext.class
)
public class VectorIO extends SimplePlugInImpl {

	private static final Logger LOGGER = Logger.getLogger( VectorIO.class );

	private PostScriptSettings itsSettings;

	@Override
	public void init() throws PlugInException
	{
		LOGGER.debug("init.");

		// The settings object keeps no values of its own; it reads and writes the plugin's
		// settings store on each call, so creating a new one here loses nothing stored earlier.
		itsSettings = new PostScriptSettings();

		// Registers a provider for the PostScript preferences panel under the shared preferences
		// service name.
		getServiceManager().registerService(IPrefPanelProvider.SERVICE_NAME, new DefaultPrefPanelProvider( PostScriptPreferencesPanel.class ), null);
	}

	@Override
	public void shutdown() throws PlugInException
	{
		// Unregistered with a provider built the same way as the one registered in init.
		getServiceManager().unregisterService(IPrefPanelProvider.SERVICE_NAME, new DefaultPrefPanelProvider( PostScriptPreferencesPanel.class ));
		// From here on getSettings returns null, which is why the panel's saveSettings checks that
		// the plugin is started before using the settings.
		itsSettings = null;
	}

	public PostScriptSettings getSettings() {
		return itsSettings;
	}
}
