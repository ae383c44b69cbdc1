package seeme.gui.prefs;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Interface for custom preference-panels, to be used, e.g. as preference-panel
 * for a seeme plugin.
 */
public interface IPrefPanel {

	/**
	 * The 'way' the panel was left
	 */
	public static enum Exitcode {
		/**
		 * OK button was used. Panel's settings were applied.
		 */
		OK,
		/**
		 * The panel was not affected - so the controller can omit asking this one
		 */
		SKIP,
		/**
		 * For some reason the desktop has to be restarted 
		 * (e.g. a field the users changed cannot be reloaded without this)
		 */
		RESTART_REQUIRED
	};
	
	/**
	 * Return a unique identifier for each panel
	 * Note: is only used to identify the selected PreferencesPanel programmatically has nothing to do with the text.
	 * @return String the id of the preferencespanel
	 */
	String getID();

	/**
	 * Returns the help id. This is used by the panel to identify it's help, if it has one.
	 * @return String
	 */
	String getHelpID();

	/**
	 * If you like to display an icon in the preferences menu, return it here.
	 * @return Icon or null
	 */
	Icon getIcon();

	/**
	 * Title of this preferences-panel (shown in the list).
	 * @return String
	 */
	String getTitle();

	/**
	 * Description of this preferences-panel (do not use icons).
	 * @return String
	 */
	String getDescription();

	/**
	 * Store the user-changes.
	 * @return the way the pref-panel was left
	 * @throws InvalidInputException 
	 */
	Exitcode saveSettings() throws InvalidInputException;
	
	/**
	 * This method is called when the panel is requested. To fill the panel with all fields, etc.
	 */
	void initPrefPanel2();

	
	/**
	 * Returns the panel itself.
	 * @return JComponent
	 */
	JComponent getJComponent();

	/**
	 * This method is called once the panel is not in use anymore. 
	 * Dispose panel to prevent memory leaks. 
	 */
	void disposePanel();

	/**
	 * This method allows implementers to refresh the panel. The method is called e.g.
	 * whenever the panel becomes visible.  
	 */
	void refreshPanel();
	
	/** 
	 * This method gives the implementor the possibility do do some work
	 * just in the moment, the user switches to another panel. This method is NOT called
	 * just if the Preferences dialog gets closed.
	 */
	void panelWasChangedAndDisabled();
	
}
