/*
 * Hosts plug-ins against the current SeeMe context, with throwaway tool bars and no menu or
 * folders. Settings go to one fixed store, where each plug-in gets a node named after its class.
 */
package tordalor.brainstorming.rest;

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
 * Plug-in manager without a window; no plug-in is started, so there is no facilitator.
 */
public class TestPlugInManager extends PlugInManagerBase
{
	/**
	 * Shared by all hosts; its nodes keep plug-in settings apart from the editor's own.
	 */
	private static final SettingsStore SETTINGS = new SettingsStore("tordalor-test/brainstorming-webclient-plugins");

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
			// A new tool bar on every call, so nothing added to it is kept.
			public JToolBar getPlugInToolbar() { return new JToolBar(); }
			public JToolBar getPlugInBottomToolbar() { return new JToolBar(); }
			public JMenu getPlugInMenu() { return null; }
			public SettingsStore getPlugInSettings() { return SETTINGS.node(aPlugIn.getClass().getName()); }
			public File getPlugInBaseFolder() { return null; }
			public File getPlugInUserFolder() { return null; }
		};
	}
}
