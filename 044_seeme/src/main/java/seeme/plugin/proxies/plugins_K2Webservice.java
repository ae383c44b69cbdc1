package seeme.plugin.proxies;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInProxy;

/**
 * plugInId names the plugin whose methods this proxy offers.
 */
@PlugInDetail(plugInId="plugins.K2Webservice")
public interface plugins_K2Webservice extends PlugInProxy {
	/** the names of the contacts a comment can be addressed to */
	public String[] getContacts();
}
