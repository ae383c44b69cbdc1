package seeme.gui.prefs;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeSettings;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Base class for custom preference-panels.
 */
public abstract class AbstractPrefPanel extends JPanel implements IPrefPanel {

	private static final long serialVersionUID = 5385165689507179431L;

	private static final Logger LOGGER = Logger.getLogger(AbstractPrefPanel.class);

	/**
	 * The app configuration environment (not the preferences).
	 */
	protected SeeMeSettings seeMeSettings;

	protected String helpID;

	protected Icon icon;

	/**
	 * Defaults to the simple class name so the list shows something even if a subclass never sets
	 * a title.
	 */
	protected String title = ClassUtils.getShortClassName(this.getClass());
	protected String description;

	/**
	 * Creates AbstractPrefPanel.
	 */
	protected AbstractPrefPanel() {
		if ( LOGGER.isDebugEnabled()) {
			LOGGER.debug("created.");			
		}
	}

	/**
	 * Store the user-changes.
	 * @return the way the pref-panel was left
	 * @throws InvalidInputException 
	 */
	public abstract Exitcode saveSettings() throws InvalidInputException;

	/** {@inheritDoc} */
	public final String getHelpID() {
		return helpID;
	}

	/** {@inheritDoc} */
	public final Icon getIcon() { return icon; }

	/** {@inheritDoc} */
	public final String getTitle() { return title; }

	/** {@inheritDoc} */
	public abstract String getID();

	/**
	 * Package-private so only the preferences dialog injects the settings; it does so before
	 * initPrefPanel2 runs, so initPrefPanel may read seeMeSettings.
	 */
	void setSeeMeSettings(SeeMeSettings seeMeSettings) {
		this.seeMeSettings = seeMeSettings;
	}

	/**
	 * Returns the data model that is currently opened.
	 * @return data model
	 */
	protected Model getModel() {
		// Assumes a model is currently open; the chain is not checked for null.
		return SeeMeContextFactory.getContext().getSeeMeProjectManager()
				.getCurrentModel().getModel();
	}

	/** {@inheritDoc} */
	public JComponent getJComponent() {
		// The panel is its own component; the dialog wraps it in a scroll pane.
		return this;
	}

	/** {@inheritDoc} */
	public String getDescription() {
		return description;
	}

	/** {@inheritDoc} */
	public void disposePanel() {
	}

	/** {@inheritDoc} */
	public void refreshPanel() {
	}
	
	/** {@inheritDoc} */
	public void panelWasChangedAndDisabled() {
	}

	/** {@inheritDoc} */
	public final void initPrefPanel2() {
		// Guards against repeated setup: initPrefPanel runs at most once per instance, however
		// often the dialog asks. The flag is not synchronized, so calls are expected on one
		// thread.
		if (!done) {
			initPrefPanel();
			done = true;
		}
	}
	
	public abstract void initPrefPanel();
	
	private boolean done = false;

}
