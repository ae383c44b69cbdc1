package tordalor.brainstorming;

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
 * Plug-in manager that hosts every plug-in class asked for, with its settings in a test node and
 * without a window, so a plug-in's context can be made without starting the plug-in.
 */
public class TestPlugInManager extends PlugInManagerBase
{
	/**
	 * Every host shares this one store. Each plug-in class gets its own node.
	 */
	private static final SettingsStore SETTINGS = new SettingsStore("tordalor-test/brainstorming-plugins");

	@Override
	protected GenericContext getDefaultContext()
	{
		return SeeMeContextFactory.getContext();
	}

	@Override
	public PlugInHost getPlugInHost(Class<? extends PlugIn> aPlugInClass)
	{
		// Each call makes a new host, for any class, whether or not the plug-in is loaded.
		return createHost(aPlugInClass.getName());
	}

	@Override
	protected PlugInHost createPlugInHost(PlugIn aPlugIn)
	{
		return createHost(aPlugIn.getClass().getName());
	}

	private static PlugInHost createHost(final String aName)
	{
		return new PlugInHost()
		{
			public JToolBar getPlugInToolbar() { return new JToolBar(); }
			public JToolBar getPlugInBottomToolbar() { return new JToolBar(); }
			public JMenu getPlugInMenu() { return null; }
			// The node is named after the class, so hosts made for the same class share settings.
			public SettingsStore getPlugInSettings() { return SETTINGS.node(aName); }
			public File getPlugInBaseFolder() { return null; }
			public File getPlugInUserFolder() { return null; }
		};
	}
}
