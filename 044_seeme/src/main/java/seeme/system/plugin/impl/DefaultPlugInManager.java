package seeme.system.plugin.impl;

import java.io.File;

import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.plugin.PlugIn;
import seeme.plugin.PlugInHost;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.utils.Loggers;

/**
 * <p>
 * Default plug-in manager using the current {@link SeeMeContext} and hosting plug-ins by {@link DefaultPlugInHost}.
 * </p>
 * 
 */
public class DefaultPlugInManager extends PlugInManagerBase {

	@Override
	protected SeeMeContext getDefaultContext() {

		SeeMeContext ctx = SeeMeContextFactory.getContext();

		return ctx;
	}

	/**
	 * Creates and returns a new default plug-in host.
	 * 
	 * @param aPlugIn
	 *            the plugIn which should be hosted
	 * @return a {@link DefaultPlugInHost} wrapping the given {@link PlugIn}
	 */
	protected PlugInHost createPlugInHost(final PlugIn aPlugIn) {
		// Each plug-in gets its own host, which remembers the plug-in so it can work out the
		// plug-in's id and folders.
		PlugInHost host = new DefaultPlugInHost(aPlugIn);
		return host;
	}

	protected Logger getStartupLogger() {

		Logger logger = Loggers.STARTUP;

		return logger;
	}

	protected File getBaseDir() {
		// Plug-ins are looked up relative to the SeeMe directory.
		File baseDir = Toolbox.getSeeMeDir();
		return baseDir;
	}

	protected ClassLoader getParentClassLoader() {
		// Plug-in class loaders delegate to the loader that loaded the framework, so plug-ins can
		// see framework classes.
		return DefaultPlugInManager.class.getClassLoader();
	}

}
