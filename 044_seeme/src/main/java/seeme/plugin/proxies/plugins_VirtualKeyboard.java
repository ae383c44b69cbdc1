/*
 * Lets callers ask the plugins.VirtualKeyboard plug-in to show or hide a keyboard for a text
 * container.
 */
package seeme.plugin.proxies;

import seeme.model.structure.TextContainer;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

@PlugInDetail(plugInId="plugins.VirtualKeyboard")
public interface plugins_VirtualKeyboard extends PlugInProxy {
	public void showVirtualKeyboard(final TextContainer c, final boolean visible);
}
