package seeme.system.plugin.impl;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.JMenu;
import javax.swing.JToolBar;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.gui.SeeMeFrame;
import seeme.plugin.PlugIn;
import seeme.plugin.PlugInHost;
import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

/**
 * <p>
 * Implementation of the interface{@link PlugInHost} providing the plug-in the way to communicate with the framework.
 * This class is used internally and should normally not instantiated directly. Instead it should be instantiated by the
 * used plug-in manager (see for example {@link DefaultPlugInManager}).
 * </p>
 * 
 */
class DefaultPlugInHost implements PlugInHost {

	/** Logging instance. */
	private static final Logger LOGGER = Logger.getLogger(DefaultPlugInHost.class);

	/** Name of the directory where the plug in can store its resources. */
	private static final String PLUGIN_BASE_FOLDER_NAME = "plugin-base-folder";

	/** Plug in which is wrapped by this object. */
	private final PlugIn itsPlugIn;

	/**
	 * Creates new instance of {@link DefaultPlugInHost}. Must be called by the plug-in manager.
	 * 
	 * @param aPlugIn
	 *            the plug-in which should be hosted
	 * @throws IllegalArgumentException
	 *             if given plug-in is null
	 */
	protected DefaultPlugInHost(final PlugIn aPlugIn) {
		Validate.notNull(aPlugIn, "Parameter 'aPlugIn' must not be null.");
		this.itsPlugIn = aPlugIn;
	}

	/** {@inheritDoc} */
	public JToolBar getPlugInToolbar() {
		return this.getPlugInToolBar("toolbar.plugIn");
	}

	/** {@inheritDoc} */
	public JToolBar getPlugInBottomToolbar() {
		return this.getPlugInToolBar("toolbar.plugIn-bottom");
	}

	/**
	 * Helper method returning the registered plug-in toolbar of the SeeMe frame.
	 * 
	 * @param aId
	 *            the id of the toolbar
	 * @return the plug-in tool bar registered under the given id, may return
	 *         <code>null</code> in case that the framework is not present
	 */
	private JToolBar getPlugInToolBar(final String aId) {
		JToolBar plugInToolbar = null;

		// Returns null when no frame exists or the id is not registered, so callers must handle a
		// missing toolbar.
		if (this.getSeeMeFrame() != null && this.getSeeMeFrame().getToolBar(aId) != null) {
			plugInToolbar = this.getSeeMeFrame().getToolBar(aId);
		}
		
		return plugInToolbar;
	}

	/**
	 * Returns the {@link SeeMeFrame}.
	 * 
	 * @return the {@link SeeMeFrame} of the current context
	 */
	private SeeMeFrame getSeeMeFrame() {
		return SeeMeContextFactory.getContext().getSeeMeFrame();
	}

	/** {@inheritDoc} */
	public SettingsStore getPlugInSettings() {
		// Settings are kept in a preferences node named after the plug-in id, so each plug-in gets
		// its own separate node.
		final String id = PlugInUtils.getPlugInId(this.itsPlugIn);
		return SeeMeContextFactory.getContext().getSeeMeSettings().getBasePrefs().node(id);
	}

	/** {@inheritDoc} */
	public JMenu getPlugInMenu() {
		JMenu plugInMenu = null;

		// Same null rule as for the toolbars: null if the frame or the menu is absent.
		if (this.getSeeMeFrame() != null && this.getSeeMeFrame().getMenu("menu.plugIn") != null) {
			plugInMenu = this.getSeeMeFrame().getMenu("menu.plugIn");
		}

		return plugInMenu;
	}

	/** {@inheritDoc} */
	public File getPlugInBaseFolder() {
		// The base folder is always created when a plug-in asks for it.
		return getBaseFolder(true);
	}

	/** {@inheritDoc} */
	public File getPlugInUserFolder() {
		final File seeMeHome = Toolbox.getSeeMeHome();

		File plugInHome = null;

		// Without a SeeMe home no user folder can be derived, so null is returned.
		if (seeMeHome == null) {
			plugInHome = null;
		} else { // setting plugin-home
			final File plugIns = new File(seeMeHome, "plugins-userdata");
			plugInHome = new File(plugIns, PlugInUtils.getPlugInId(this.itsPlugIn));
			// The directory is created on every call; the result of mkdirs is not checked.
			plugInHome.mkdirs();
		}

		return plugInHome;
	}

	/**
	 * Returns the base folder of the plug-in. If the plug-in is loaded from a file, this is the directory containing
	 * that file; if it is loaded from a directory, this is a sub folder of that directory. If the folder cannot be
	 * determined <code>null</code> will be returned.
	 * 
	 * @param aCreate
	 *            create command: should the base folder be created
	 * @return the path of the base folder, maybe <code>null</code>
	 */
	private File getBaseFolder(final boolean aCreate) {
		File folder = null;
		try {
			final URL location = this.itsPlugIn.getClass().getProtectionDomain().getCodeSource().getLocation();

			if ("file".equals(location.getProtocol())) {
				String path = location.getFile();
				// The code source location is URL-encoded, so a space in the path arrives as %20
				// and must be decoded before it can name a real file.
				path = URLDecoder.decode(path, "UTF-8");

				File file = new File(path);
				// A jar file yields its containing directory, while a class directory yields a
				// subfolder that is created only on request; any other location leaves the result
				// null.
				if (file.isFile()) {
					folder = file.getParentFile();
				} else if (file.isDirectory()) {
					folder = new File(file, PLUGIN_BASE_FOLDER_NAME);
					if (aCreate) {
						folder.mkdirs();
					}
				}
			}
		} catch (Throwable e) {
			LOGGER.debug(e, e);
		}
		LOGGER.info("PlugIn-Base-Folder for '" + PlugInUtils.getPlugInId(this.itsPlugIn) + "' is '" + folder + "'.");
		return folder;
	}

}
