/*
 * Plug-in proxy, tied to its plug-in id, offering one call that hides buttons.
 */
package tordalor.brainstorming.proxy;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

@PlugInDetail(plugInId = "plugins.SmartButtons")
public interface SmartButtonsPlugInProxy extends PlugInProxy {

	void hideButtons();
}
