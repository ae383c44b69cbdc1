package seeme.jobs;

import seeme.plugin.PlugInDetail;
import seeme.plugin.SimplePlugInImpl;

/**
 * A plug-in made for the plug-in management test that needs a plug-in which is not there, so it
 * cannot be started.
 */
@PlugInDetail(plugInId = "seeme.jobs.NeedsMissingPlugIn", displayName = "Needs a missing plug-in (test plug-in)",
		requiredStartedPlugIns = { "plugins.NotThere" })
public class NeedsMissingPlugIn extends SimplePlugInImpl {
}
