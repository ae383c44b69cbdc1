/*
 * Tracks, per plugin, the Swing components added to containers and the services registered while
 * that plugin is marked as initializing on the current thread, and drops them when they are
 * removed while a plugin is marked as shutting down. The single lazily created instance holds two
 * thread-local markers that package code sets around a plugin's init and shutdown. The container
 * and service listeners read those markers as events arrive and update two maps keyed by plugin.
 * getComponents and getServices hand out copies of the recorded sets.
 */
package seeme.system.plugin.impl;

import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceListener;

/**
 * This is a class tracking down resources created by a single plugin.
 */
public class PlugInWatchDog {

	/*---------------------------------------------
	 * STATIC
	 ---------------------------------------------*/

	private static final Logger LOGGER = Logger.getLogger(PlugInWatchDog.class);

	private static PlugInWatchDog instance;

	/**
	 * Synchronized so that two threads making the first call cannot each create their own instance
	 * and split the recorded state.
	 */
	public static synchronized PlugInWatchDog getWatchDog() {
		if (instance==null) {
			instance = new PlugInWatchDog();
		}
		return instance;
	}

	/*---------------------------------------------
	 * CONSTRUCTORS/INITIALIZERS
	 ---------------------------------------------*/

	private PlugInWatchDog() {
	}

	/*---------------------------------------------
	 * INNER CLASSES
	 ---------------------------------------------*/

	private final class WatchDogsContainerListener extends ContainerAdapter {

		@Override
		public void componentAdded(ContainerEvent e) {
			// The event is credited to whatever plugin is marked on the thread that delivers it,
			// so components added on any other thread are not recorded.
			final PlugIn plugIn = getCurrentlyInitializingPlugIn();
			// if no plugin is being initialized on this thread,
			// do not register added component.
			if (plugIn==null) {
				return;
			}

			Set<Component> x = itsComponentMap.get(plugIn);
			if (x == null) {
				// The set is created on first use for a plugin, so the map never holds a plugin
				// with no set.
				itsComponentMap.put(plugIn,new HashSet<Component>());
				x = itsComponentMap.get(plugIn);
			}
			final Component child = e.getChild();
			x.add(child);

			LOGGER.debug("PlugIn '"+plugIn+"' added a Swing component '"+child+"'.");
		}

		@Override
		public void componentRemoved(ContainerEvent e) {
			// Removal is tied to the shutdown marker, not the init marker, so a component removed
			// during init stays recorded.
			final PlugIn plugIn = itsCurrentlyShutdownPlugIn.get();
			// if no plugin is being shut down on this thread,
			// do not unregister removed component.
			if (plugIn==null) {
				return;
			}

			Set<Component> x = itsComponentMap.get(plugIn);
			if (x == null) {
				// A component of a plugin that never had anything recorded is ignored.
				return;
			}
			final Component child = e.getChild();
			x.remove(child);

			LOGGER.debug("PlugIn '"+plugIn+"' removed a Swing component '"+child+"'.");

			// Dropping the emptied set keeps the map free of empty entries; getComponents then
			// returns a fresh empty set either way.
			if (itsComponentMap.get(plugIn).isEmpty()) {
				itsComponentMap.remove(plugIn);
			}
		}
	}


	private final class WatchDogsServiceListener implements ServiceListener<Object> {

		@Override
        public void serviceChanged(ServiceEvent<?> aEvent) {
	        // For type 1 events the init marker is checked before the shutdown marker, so if both
	        // are set on a thread the service is recorded for the initializing plugin.
	        if (aEvent.getType()==1) {
	        	PlugIn initPlugIn = getCurrentlyInitializingPlugIn();
	        	PlugIn shutdownPlugIn = getShutdownPlugIn();

	        	if (initPlugIn!=null) {
		        	// This resolves to the inner getServices, which returns the live stored set,
		        	// not the outer copying method.
		        	Set<Object> set = getServices(initPlugIn);

		        	set.add(aEvent.getService());

		        	LOGGER.debug("PlugIn '"+initPlugIn+"' registered Service '"+aEvent.getClazz()+"' during init: "+aEvent.getService());
	        	} else if(shutdownPlugIn!=null) {
		        	LOGGER.info("PlugIn '"+shutdownPlugIn+"' registered Service '"+aEvent.getClazz()+"' during shutdown: "+aEvent.getService());
	        	} else {
	        		LOGGER.debug("Editor registered Service '"+aEvent.getClazz()+"' during init: "+aEvent.getService());
	        	}
	        }

	        // For type 4 events the order is reversed: the shutdown marker wins, and only then is
	        // the service removed from that plugin's set.
	        if (aEvent.getType()==4) {
	        	PlugIn initPlugIn = getCurrentlyInitializingPlugIn();
	        	PlugIn shutdownPlugIn = getShutdownPlugIn();

	        	if (shutdownPlugIn!=null) {
		        	// Unlike componentRemoved, this may create an empty set for the plugin and
		        	// leaves it in the map after removal.
		        	Set<Object> set = getServices(shutdownPlugIn);

		        	set.remove(aEvent.getService());

		        	LOGGER.debug("PlugIn '"+shutdownPlugIn+"' unregistered Service '"+aEvent.getClazz()+"' during shutdown: "+aEvent.getService());
	        	} else if(initPlugIn!=null) {
		        	LOGGER.info("PlugIn '"+initPlugIn+"' unregistered Service '"+aEvent.getClazz()+"' during init: "+aEvent.getService());
	        	} else {
	        		LOGGER.warn("Editor unregistered Service '"+aEvent.getClazz()+"' during shutdown: "+aEvent.getService());
	        	}
	        }
        }

		/**
		 * Returns the stored set itself, creating and storing an empty one first if the plugin has
		 * none, so callers' changes land in the map.
		 */
		private Set<Object> getServices(PlugIn aPlugIn) {
			Set<Object> set;
			if (itsServiceMap.containsKey(aPlugIn)) {
				set = itsServiceMap.get(aPlugIn);
			} else {
				set = new HashSet<Object>();
				itsServiceMap.put(aPlugIn,set);
			}
			return set;
		}
	}

	/*---------------------------------------------
	 * FIELDS & GETTERS & SETTERS
	 ---------------------------------------------*/

	private final ThreadLocal<PlugIn> itsCurrentlyInitializing = new ThreadLocal<>();
	/**
	 * Each thread sees its own value; a thread that never set a marker reads null.
	 */
	private final ThreadLocal<PlugIn> itsCurrentlyShutdownPlugIn = new ThreadLocal<>();
	/**
	 * Keys rely on PlugIn's equals and hashCode; both maps are shared by the two listener
	 * instances.
	 */
	private final Map<PlugIn,Set<Component>> itsComponentMap = new HashMap<>();
	private final Map<PlugIn,Set<Object>> itsServiceMap = new HashMap<>();

	/*---------------------------------------------
	 * METHODS
	 ---------------------------------------------*/

	Set<Component> getComponents(PlugIn aPlugIn) {
		Set<Component> comps = itsComponentMap.get(aPlugIn);
		if (comps!=null) {
			// A copy is returned so callers can iterate while listeners keep changing the recorded
			// set.
			return new HashSet<>(itsComponentMap.get(aPlugIn));
		} else {
			return new HashSet<>();
		}
	}

	Set<Object> getServices(PlugIn aPlugIn) {
		Set<Object> comps = itsServiceMap.get(aPlugIn);
		if (comps!=null) {
			return new HashSet<>(itsServiceMap.get(aPlugIn));
		} else {
			return new HashSet<>();
		}
	}

	/**
	 * Returns the plugin currently being initialized
	 * on the thread invoking this method.
	 */
    public PlugIn getCurrentlyInitializingPlugIn() {
		PlugIn plugIn = itsCurrentlyInitializing.get();
		return plugIn;
	}

	/**
	 * Passing null clears the marker for the calling thread only.
	 */
	void setCurrentlyInitializingPlugIn(PlugIn aPlugIn) {
		itsCurrentlyInitializing.set(aPlugIn);
	}

	public PlugIn getShutdownPlugIn() {
		return itsCurrentlyShutdownPlugIn.get();
	}

	void setShutdownPlugIn(PlugIn aPlugIn) {
		itsCurrentlyShutdownPlugIn.set(aPlugIn);
	}

	public ServiceListener<?> getServiceListener() {
		return itsServiceListener;
	}

	public ContainerListener getContainerListener() {
		return itsContainerListener;
	}

	/*---------------------------------------------
	 * FIELDS & GETTERS & SETTERS
	 ---------------------------------------------*/

	private ServiceListener<?> itsServiceListener = new WatchDogsServiceListener();

	/**
	 * Both listeners are inner-class instances bound to this watchdog, so they read its markers
	 * and write its maps.
	 */
	private ContainerListener itsContainerListener = new WatchDogsContainerListener();

}
