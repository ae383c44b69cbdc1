package tordalor.yui3;

import java.io.File;
import java.net.URISyntaxException;

import plugins.YUI3;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInHost;
import seeme.system.ctx.GenericContext;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.impl.PlugInManagerBase;

/**
 * Plug-in manager that looks for plug-ins in the folder of this module's classes and hosts them
 * without a window.
 */
public class TestPlugInManager extends PlugInManagerBase
{
	@Override
	protected GenericContext getDefaultContext()
	{
		return GenericContextFactory.getContext(SystemContext.class);
	}

	@Override
	protected PlugInHost createPlugInHost(PlugIn aPlugIn)
	{
		// No host is made, so the plug-ins run without a window.
		return null;
	}

	@Override
	protected File getBaseDir()
	{
		try
		{
			// The folder or jar the YUI3 class was loaded from. Going through a URI decodes
			// escaped characters such as spaces in the path.
			return new File(YUI3.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		}
		catch (URISyntaxException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
