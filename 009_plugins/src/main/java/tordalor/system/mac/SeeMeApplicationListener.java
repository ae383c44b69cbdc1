package tordalor.system.mac;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import org.apache.log4j.Logger;

import seeme.system.SeeMeContextFactory;

/**
 * Bridges Mac application menu and Finder events to SeeMe actions; every handler except quit marks
 * the event handled so the platform default does not also run.
 */
public class SeeMeApplicationListener extends ApplicationAdapter {

	/** LOGGER for this class */
	private static final Logger LOGGER = Logger.getLogger(SeeMeApplicationListener.class);

	/**
	 * Each call creates a new Application and adds another listener, so calling it twice delivers
	 * every event twice.
	 */
	public static void register() {
		final Application macOSXApplication = new Application();
		// Without enabling these menu items the platform never sends handleAbout or
		// handlePreferences.
		macOSXApplication.setEnabledAboutMenu(true);
		macOSXApplication.setEnabledPreferencesMenu(true);
		final ApplicationListener listener = new SeeMeApplicationListener();		
		macOSXApplication.addApplicationListener(listener);		
	}
	
	@Override
	public void handleQuit(ApplicationEvent ae) {
		LOGGER.debug("quit: " + ae);
		// The exit runs through the SeeMe action so its own shutdown steps apply; leaving the event
		// unhandled lets that action own the quit, so a cancelled exit keeps the application running.
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Exit", false);
		ae.setHandled(false);
	}

	@Override
	public void handlePreferences(ApplicationEvent ae) {
		LOGGER.debug("preferences: " + ae);
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.PreferencesMenu", false);
		ae.setHandled(true);
	}

	@Override
	public void handleOpenFile(ApplicationEvent ae) {
		LOGGER.debug("openFile: " + ae);
		final String filename = ae.getFilename();
		// The filename comes straight from the event and is opened unattended, so no dialog is
		// shown for it.
		SeeMeContextFactory.getContext().getIOController().openUnattended(filename);
		ae.setHandled(true);
	}

	@Override
	public void handleAbout(ApplicationEvent ae) {
		LOGGER.debug("about: " + ae);
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.AboutHelp", false);
		ae.setHandled(true);
	}
}
