package seeme.editor;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JToolBar;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInHost;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContext;
import seeme.system.plugin.impl.PlugInManagerBase;
import seeme.utils.settings.SettingsStore;

/**
 * Plug-in manager for a plug-in module's tests: it looks for plug-ins in the folder of the module's
 * classes (the tests run in the module's folder) and hosts them without a window.
 */
public class ModulePlugInManager extends PlugInManagerBase
{
	private static final SettingsStore SETTINGS = new SettingsStore("tordalor-test/plugins");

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
		return new File("target/classes").getAbsoluteFile();
	}
}
