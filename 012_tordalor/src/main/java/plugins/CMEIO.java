/*
 * Declares a plug-in whose annotations supply its metadata, a Spring bean context typed as
 * CMEIOContext, and a startup policy that always starts it.
 */
package plugins;

import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInStartup;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.plugin.startup.AlwaysStartup;

import tordalor.cme.io.ctx.CMEIOContext;

@PlugInDetail(provider = "KaB", plugInId = "plugins.CMEIO", icon = "seeme/gui/gifs/fileicons/cme.png", description = "Export und Import für .cme-Dateien.", displayName = "CME IO")
@PlugInContext(beans = { "/META-INF/spring/plugins.CMEIO-context.xml" }, contextType = CMEIOContext.class)
@PlugInStartup(startup = AlwaysStartup.class)
public class CMEIO extends SimplePlugInImpl {
	// Empty, because the class holds no fields to release on shutdown.
	@Override
	public void shutdown() throws PlugInException {
	}
}
