package seeme.system.plugin.startup;

import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;

public class AlwaysStartup implements StartupDecider
{
	/**
	 * Every plug-in is started, whatever the descriptor says.
	 */
	public boolean isStartedOnStartup(IPlugInDescriptor aDescriptor)
	{
		// The descriptor is never read, so it may be null.
		return true;
	}

}
