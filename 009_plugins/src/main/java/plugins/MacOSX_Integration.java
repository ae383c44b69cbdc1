/*
 * Plug-in that refuses to initialize off Mac OS X and otherwise registers the listener mapping Mac
 * menu and Finder events to SeeMe actions; its annotations carry the plug-in metadata and startup
 * class.
 */
package plugins;

import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInStartup;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.plugin.startup.MacOSXStartup;

import tordalor.system.mac.SeeMeApplicationListener;

@PlugInDetail(plugInId = "plugins.MacOSX_Integration", displayName = "Mac OS X Integration", description = "Requires MacOSX.", provider = "AB, XY (PlugIn)", icon = "plugins/mac.gif")
@PlugInStartup(startup = MacOSXStartup.class)
public class MacOSX_Integration extends SimplePlugInImpl {

	/** LOGGER for this class */
	private static final Logger LOGGER = Logger.getLogger(MacOSX_Integration.class);	

	public void init() throws PlugInException {
		LOGGER.info("Starting: MacOSX_Integration");
		if (!SystemUtils.IS_OS_MAC_OSX) {
			// Throwing here ends init before registration, so the Apple-specific listener is only
			// installed on Mac OS X.
			throw new PlugInException("This plugIn requires MacOSX.");			
		}
		SeeMeApplicationListener.register();
	}
}
