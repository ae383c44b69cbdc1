/*
 * Plug-in manager for the WebDAV tests: the editor's context serves as default, each plug-in gets
 * a host without toolbars, menu or folders but with a settings node named after its class, and the
 * location of WebdavSupport's classes serves as the base folder.
 */
package tordalor.webdav;

import java.io.File;
import java.net.URISyntaxException;

import javax.swing.JMenu;
import javax.swing.JToolBar;

import plugins.WebdavSupport;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInHost;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContext;
import seeme.system.plugin.impl.PlugInManagerBase;
import seeme.utils.settings.SettingsStore;

/**
 * Plug-in manager that looks for plug-ins in the folder of this module's classes and hosts them
 * without a window.
 */
public class TestPlugInManager extends PlugInManagerBase
{
	private static final SettingsStore SETTINGS = new SettingsStore("tordalor-test/webdav/plugins");

	@Override
	protected GenericContext getDefaultContext()
	{
		return SeeMeContextFactory.getContext();
	}

	@Override
	protected PlugInHost createPlugInHost(final PlugIn aPlugIn)
	{
		return new PlugInHost()
		{
			public JToolBar getPlugInToolbar() { return null; }
			public JToolBar getPlugInBottomToolbar() { return null; }
			public JMenu getPlugInMenu() { return null; }
			public SettingsStore getPlugInSettings() { return SETTINGS.node(aPlugIn.getClass().getName()); }
			public File getPlugInBaseFolder() { return null; }
			public File getPlugInUserFolder() { return null; }
		};
	}

	@Override
	protected File getBaseDir()
	{
		try
		{
			// Going through toURI decodes escapes such as %20 in the code source URL before it
			// becomes a File path.
			return new File(WebdavSupport.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		}
		catch (URISyntaxException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
