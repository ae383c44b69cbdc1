/*
 * Proxy for the plugins.SmartButtons plug-in; KeyComponent calls hideButtons on each key release.
 */
package plugins;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

@PlugInDetail(plugInId = "plugins.SmartButtons")
public interface SmartButtonsPlugInProxy extends PlugInProxy {

    void hideButtons();

}
