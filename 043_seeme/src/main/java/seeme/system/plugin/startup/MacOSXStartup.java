/*
 * Starts a plug-in at startup only when the JVM runs on Mac OS X, whatever its descriptor says.
 */
package seeme.system.plugin.startup;

import org.apache.commons.lang.SystemUtils;

import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;

public class MacOSXStartup implements StartupDecider
{
	public boolean isStartedOnStartup(IPlugInDescriptor aDescriptor)
	{
		return SystemUtils.IS_OS_MAC_OSX;
	}

}
