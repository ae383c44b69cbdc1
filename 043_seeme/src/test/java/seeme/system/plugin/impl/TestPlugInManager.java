/*
 * Plug-in manager for tests. It uses the system context as its default context, creates no plug-in
 * host, and takes as its base folder the location the test classes were loaded from.
 */
package seeme.system.plugin.impl;

import java.io.File;
import java.net.URISyntaxException;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInHost;
import seeme.system.ctx.GenericContext;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;

/**
 * Plug-in manager that looks for plug-ins in the folder of the test classes.
 */
public class TestPlugInManager extends PlugInManagerBase {

	@Override
	protected GenericContext getDefaultContext() {
		return GenericContextFactory.getContext(SystemContext.class);
	}

	@Override
	protected PlugInHost createPlugInHost(PlugIn aPlugIn) {
		// Plug-ins started by this manager get no host.
		return null;
	}

	@Override
	protected File getBaseDir() {
		try {
			// Converting the code-source URL through toURI decodes escapes such as %20, which a
			// path read straight from the URL would keep.
			return new File(TestPlugInManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
}
