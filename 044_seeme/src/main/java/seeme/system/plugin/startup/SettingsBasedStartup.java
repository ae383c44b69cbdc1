package seeme.system.plugin.startup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeSettings;
import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;

/**
 * <p>
 * decides about the startup process among the information stored in the preferences, i.e.,
 * {@link SeeMeSettings#getActivatedPlugIns()}.
 * </p>
 *
 */
public class SettingsBasedStartup implements StartupDecider {
	
	/**
	 * Fix logging instance.
	 */
	private static final Logger LOGGER = Logger.getLogger(SettingsBasedStartup.class);
	
	/** current instance of the {@link SeeMeSettings}. */
	@Resource
	private SeeMeSettings itsSeeMeSettings;
	
	/** list of package names and paths of plug ins which are mandatory. */
	private List<String> itsMandatory = new ArrayList<String>();
	
	/** list package names and paths of plug ins which should not started in any case. */
	private List<String> itsSuppressed = new ArrayList<String>();
	
	/** Map of package names and paths and a reference to an individual startup decider. */
	private Map<String, StartupDecider> itsOthers = new HashMap<String, StartupDecider>();
	
	/** flag whether daemons should be started, <code>true</code> by default. */
	protected boolean itsStartDaemons = true;
	
	/**
	 * setter for the mandatory list.
	 * @param aMandatory list with package names and paths of plug-ins
	 * @throws IllegalArgumentException if the given list is null.
	 */
	public void setMandatory(final List<String> aMandatory) {
		// The list is stored as given and not copied, so later changes by the caller take effect.
		Validate.notNull(aMandatory, "Parameter 'aMandatory' must not be null.");
		this.itsMandatory = aMandatory;
	}
	
	/**
	 * Getter for the private member itsMandatory.
	 * 
	 * @return the private member list
	 */
	protected List<String> getMandatory() {
		return this.itsMandatory;
	}
	
	/**
	 * setter for the startDaemon-attribute.
	 * @param aStartDaemons new status of the startDaemons flag.
	 */
	public void setStartDaemons(final boolean aStartDaemons) {
		this.itsStartDaemons = aStartDaemons;
	}
	
	/**
	 * setter for the list of ids of the plug ins which should be suppressed.
	 * @param aSuppressed new list with package names and paths
	 * @throws IllegalArgumentException if the given list is null.
	 */
	public void setSuppressed(final List<String> aSuppressed) {
		Validate.notNull(aSuppressed, "Parameter 'aSuppressed' must not be null.");
		this.itsSuppressed = aSuppressed;
	}
	
	/**
	 * Getter for the private member itsSuppressed.
	 * 
	 * @return the private member list
	 */
	protected List<String> getSuppressed() {
		return this.itsSuppressed;
	}
	
	/**
	 * setter for the map of others.
	 * @param aOthers map of package names and paths and an individual startup decider for a plug-in.
	 * @throws IllegalArgumentException if the given map is null.
	 */
	public void setOthers(final Map<String, StartupDecider> aOthers) {
		Validate.notNull(aOthers, "Parameter 'aOthers' must not be null.");
		this.itsOthers = aOthers;
	}
	
	/**
	 * Getter for the private member itsOthers.
	 * 
	 * @return the private member map
	 */
	protected Map<String, StartupDecider> getOthers() {
		return this.itsOthers;
	}
	
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public boolean isStartedOnStartup(final IPlugInDescriptor aPlugInDescriptor) {
		Validate.notNull(aPlugInDescriptor);
		
		final String plugInId = aPlugInDescriptor.getPlugInId();
		boolean start;
		// The order sets the precedence: mandatory beats suppressed, suppressed beats an
		// individual decider, and the stored settings are used only when none of the lists name
		// the id.
		if (this.getMandatory().contains(plugInId)) {
			LOGGER.debug("PlugIn '" + plugInId + "' is mandatory.");
			start = true;
		} else if (this.getSuppressed().contains(plugInId)) {
			LOGGER.debug("PlugIn '" + plugInId + "' is suppressed.");
			start = false;
		} else if (this.getOthers().containsKey(plugInId)) {
			// The individual decider gets the same descriptor and makes the final decision for
			// this plug-in.
			start = this.getOthers().get(plugInId).isStartedOnStartup(aPlugInDescriptor);
			LOGGER.debug("PlugIn '" + plugInId + "' is decided individually. " + start);
		} else if (this.itsStartDaemons && aPlugInDescriptor.isDaemon()) {
			// Daemons are hidden in the preferences, so the user cannot activate them there.
			LOGGER.debug("PlugIn '" + plugInId + "' is a daemon.");
			start = true;
		} else {
			// Only plug-ins that no list names depend on the user's activated plug-ins.
			start = this.itsSeeMeSettings.getActivatedPlugIns().contains(plugInId);
			LOGGER.debug("PlugIn '" + plugInId + "' is activated? " + start);
		}
		
		return start;
	}
	
	/**
	 * {@inheritDoc}.
	 * 
	 * @return a set of all package names and paths which are registered in the implementation of the interface.
	 */
	public Set<String> getAutomatically() {
		// A TreeSet keeps the ids sorted and removes an id that appears in several lists.
		Set<String> result = new TreeSet<String>();
		
		result.addAll(this.getOthers().keySet());
		result.addAll(this.getMandatory());
		result.addAll(this.getSuppressed());

		// The set is read-only so callers cannot change the decider's configuration through it.
		return Collections.unmodifiableSet(result);
	}

}
