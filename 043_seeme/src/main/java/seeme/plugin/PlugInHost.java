package seeme.plugin;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JToolBar;

import seeme.utils.settings.SettingsStore;

/**
 * PlugInHost.
 * 
 */
public interface PlugInHost {

    /**
     * Get the toolbar slot for the PlugIn, where it can put its tool bar
     * buttons.
     * <p>
     * If a PlugIn needs the host, it's implementing IUsesPlugInHost <b>and</b>
     * it is responsible to keep the reference only while PlugIn is running!
     * Please implement accordingly to IUsesPlugInHost.
     * </p>
     * 
     * @return Returns the toolbar slot for the PlugIn.
     */
    public JToolBar getPlugInToolbar();

    /**
     * Get the bottom toolbar slot for the PlugIn, where it can put its tool bar
     * buttons.
     * <p>
     * If a PlugIn needs the host, it's implementing IUsesPlugInHost <b>and</b>
     * it is responsible to keep the reference only while PlugIn is running!
     * Please implement accordingly to IUsesPlugInHost.
     * </p>
     * 
     * @return Returns the bottom toolbar slot for the PlugIn.
     */
    public JToolBar getPlugInBottomToolbar();

    /**
     * Get the menu slot for the plugin, where it can put its menu entries.
     * <p>
     * If a PlugIn needs the host, it's implementing IUsesPlugInHost <b>and</b>
     * it is responsible to keep the reference only while PlugIn is running!
     * Please implement accordingly to IUsesPlugInHost.
     * </p>
     * 
     * @return Returns the menu slot for the PlugIn
     */
    public JMenu getPlugInMenu();

    /**
     * Get the settings context for the PlugIn
     * <p>
     * If a PlugIn needs the host, it's implementing IUsesPlugInHost <b>and</b>
     * it is responsible to keep the reference to the settings only while PlugIn
     * is running! Please implement accordingly to IUsesPlugInHost.
     * </p>
     * 
     * @return the settings context for the PlugIn.
     */
    public SettingsStore getPlugInSettings();

    /**
     * Get the Base folder for the PlugIn.
     * <p>
     * If a PlugIn needs the host, it's implementing IUsesPlugInHost <b>and</b>
     * it is responsible to keep the reference to the folder only while PlugIn
     * is running! Please implement accordingly to IUsesPlugInHost. The user has
     * read-only access to this folder.
     * </p>
     * 
     * @return the base folder for the PlugIn.
     */
    public File getPlugInBaseFolder();

    /**
     * Get the user folder for the PlugIn.
     * <p>
     * If a PlugIn needs the host, it's implementing IUsesPlugInHost <b>and</b>
     * it is responsible to keep the reference to the folder only while PlugIn
     * is running! Please implement accordingly to IUsesPlugInHost.
     * </p>
     * 
     * @return the user.
     */
    public File getPlugInUserFolder();
}
