package seeme.gui.prefs;

/**
 * Constants for preferences.
 *
 */
public class PreferencesConstants {

	/**
	 * The ranking value used by the preferences dialog. For this value from plugins
	 * the {@link IPrefPanelProvider} should be ranked by this value.
	 */
	public static final int PREF_PANEL_SERVICE_RANKING_PLUGIN_20 = 20;
	/**
	 * The ranking value used by the preferences dialog. For this value from plugins
	 * the {@link IPrefPanelProvider} should be ranked by this value.
	 */	
	public static final int PREF_PANEL_SERVICE_RANKING_PRINT_50 = 50;
	/**
	 * The ranking value used by the preferences dialog. For this value from plugins
	 * the {@link IPrefPanelProvider} should be ranked by this value.
	 */
	public static final int PREF_PANEL_SERVICE_RANKING_PROFILE_70 = 70;

}
