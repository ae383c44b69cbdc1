package tordalor.smartbuttons.proxy;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

/**
 * The plug-in manager returns no proxy for this interface when that plug-in is absent.
 */
@PlugInDetail(plugInId = "plugins.BrainstormingReloaded")
public interface BrainstormingPlugInProxy extends PlugInProxy {

	/**
	 * Plug-in call that starts a brainstorming topic at the current location.
	 */
	void initBrainstormingOnLocation();
}
