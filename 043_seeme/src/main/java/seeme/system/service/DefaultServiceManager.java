/*
 * Keeps an in-memory registry that maps service ids to lists of registrations, each holding a
 * service object and a copy of its properties, and notifies ServiceListeners on register and
 * unregister. Lookups and unregistration sort a list in place by ranking: entries with a numeric
 * service.ranking come first, lowest value first, and unranked entries follow. Because
 * Collections.sort is stable, entries that compare equal keep their registration order. A service
 * whose class, superclasses and interfaces do not match its id is only logged and is still
 * registered.
 */
package seeme.system.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

public class DefaultServiceManager implements IServiceManager
{
	static class RegistrationComparator implements Comparator<Registration>,Serializable
	{
		private static final long serialVersionUID = -995254417957349052L;

		// registrations with a numeric ranking come first, in ascending ranking order
		@Override
		public int compare(Registration o1, Registration o2)
		{
			// Two unranked entries compare equal, so the stable sort leaves them in registration
			// order; for ranks 5 and 2 the result is 5 - 2 = 3, so rank 2 sorts first.
			if(hasRanking(o1)==false && hasRanking(o2)==false){
				return 0;
			}else if(hasRanking(o1) && hasRanking(o2)){
				return getPrio(o1)-getPrio(o2);
			}
			else if(hasRanking(o1))
			{
				return -1;
			}
			else if(hasRanking(o2))
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}

		/**
		 * A ranking counts only if the key is present and its string form passes
		 * NumberUtils.isNumber; a value such as "abc" makes the entry unranked, so it sorts after
		 * every ranked entry.
		 */
		private boolean hasRanking(Registration aReg)
		{
			boolean has = aReg.itsProperties!=null 
					&& aReg.itsProperties.containsKey(SERVICE_RANKING) 
					&& NumberUtils.isNumber(aReg.itsProperties.get(SERVICE_RANKING).toString());
			return has;
		}

		private int getPrio(Registration aReg)
		{
			// toInt falls back to 0 when the text is numeric but not an int, so a ranking of "2.5"
			// passes hasRanking yet sorts as 0.
			int prio = NumberUtils.toInt(aReg.itsProperties.get(SERVICE_RANKING).toString());
			return prio;
		}
	}

	public static class Registration
	{
		private final Properties itsProperties;
		private final Object itsService;

		/**
		 * Clones the properties so later changes to the object passed in do not alter the stored
		 * registration; null stays null.
		 */
		Registration(Object aService,Properties aProperties)
		{
			itsService = aService;
			if(aProperties != null)
			{
				aProperties = (Properties) aProperties.clone();
			}
			itsProperties = aProperties;
		}
		
		Properties getProperties()
		{
			return itsProperties;
		}

		Object getService()
		{
			return itsService;
		}
		
		@Override
		public String toString()
		{
			return ToStringBuilder.reflectionToString(this);
		}

	}

	private static final Logger LOGGER = Logger.getLogger(DefaultServiceManager.class);

	/**
	 * Listeners are stored under the ServiceListener class key, and the fire methods read them
	 * back with the same key.
	 */
	private EventListenerList itsEventListenerList = new EventListenerList();

	/**
	 * TreeMap keeps service ids in sorted order; each list holds registrations in insertion order
	 * until a lookup or unregister sorts it.
	 */
	private Map<String, List<Registration>> itsServices = new TreeMap<String, List<Registration>>();

	public DefaultServiceManager()
	{
		super();
	}

	@Override
	public void addServiceListener(ServiceListener<?> aServiceListener)
	{
		itsEventListenerList.add(ServiceListener.class, aServiceListener);
		LOGGER.debug("added:"+aServiceListener);
	}

	@Override
	public void removeServiceListener(ServiceListener<?> aServiceListener)
	{
		itsEventListenerList.remove(ServiceListener.class, aServiceListener);
		LOGGER.debug("removed:"+aServiceListener);
	}

	@Override
	public void registerService(String aServiceId, Object aService,Properties aProperties)
	{
		// A mismatch between the id and the service's types is only logged; registration continues
		// regardless.
		validateInterface(aServiceId, aService);

		if (itsServices.containsKey(aServiceId)==false)
		{
			itsServices.put(aServiceId, new ArrayList<Registration>());
		}
		// putAll copies only the entries held directly, not any defaults the given Properties
		// falls back to.
		if(aProperties != null)
		{
			Properties n = new Properties();
			n.putAll(aProperties);
			aProperties = n;
		}
		itsServices.get(aServiceId).add(new Registration(aService,aProperties));
		// Listeners receive the copy made above, not the further clone stored in the registration.
		fireRegistered(aServiceId, aService,aProperties);
		LOGGER.debug(
			"register: service='"
				+ aServiceId
				+ "'; impl='"
				+ aService
				+ "'");
	}

	private void validateInterface(String aServiceId, Object aService)
	{
		Set<Class<? extends Object>> types = new HashSet<Class<? extends Object>>();
		types.add(aService.getClass());
		types.addAll(ClassUtils.getAllInterfaces(aService.getClass()));
		types.addAll(ClassUtils.getAllSuperclasses(aService.getClass()));
		
		boolean match = false;
		for (Class<? extends Object> type : types)
		{
			// Matches by fully qualified name: the id "java.lang.Runnable" matches any service
			// whose class implements Runnable.
			match |= StringUtils.equals(type.getName(),aServiceId);
		}
		if(match == false)
		{
			LOGGER.error("Service '"+aService+"' does not implement the interface '"+aServiceId+"', but "+Arrays.toString(types.toArray())+".");
		}
	}

	@Override
	public void registerService(String[] serviceIds, Object aService,Properties aProperties)
	{
		// Each id gets its own registration and fires its own REGISTERED event.
		for (String serviceId : serviceIds)
		{
			registerService(serviceId, aService,aProperties);
		}
	}

	@Override
	public void unregisterService(String aServiceId, Object aService)
	{
		List<Registration> impls = itsServices.get(aServiceId);
		if (impls != null)
		{
			// Sorting first makes UNREGISTERED events follow ranking order; iterating over a copy
			// lets matching entries be removed from impls without disturbing the loop.
			Collections.sort(impls, new RegistrationComparator());
			Iterator<Registration> iterator = new ArrayList<Registration>(impls).iterator();
			while (iterator.hasNext())
			{
				Registration sx = iterator.next();
				// Matches with equals, so every registration equal to the service is removed and
				// fires its own event; a list emptied this way stays in the map, so its id is
				// still returned by getServiceNames.
				if (sx.itsService.equals(aService))
				{
					impls.remove(sx);
					fireUnregistered(aServiceId, aService,sx.getProperties());
				}
			}
		}
		LOGGER.debug(
			"unregister: service='"
				+ aServiceId
				+ "'; impl='"
				+ aService
				+ "'");
	}

	@Override
	public List<Object> getServices(String aServiceId)
	{
		return getServices(aServiceId, Object.class);
	}

	@Override
	public <T> List<T> getServices(String aServiceId, Class<T> aType)
	{
		List<Registration> services = itsServices.get(aServiceId);
		if (services != null)
		{
			// Sorts the stored list in place on every call; cast throws ClassCastException if any
			// registered service is not of aType.
			Collections.sort(services,new RegistrationComparator());
			
			List<T> list = new ArrayList<T>();
			for (Registration service : services)
			{
				T service2 = aType.cast(service.itsService);
				list.add(service2);
			}
			return list;
		}
		else
		{
			// An unknown id gives a new empty list rather than null.
			return new ArrayList<T>();
		}
	}

	protected void fireRegistered(String aServiceId, Object aService,Properties aProperties)
	{
		ServiceListener<?>[] listeners = itsEventListenerList.getListeners(ServiceListener.class);
		for (ServiceListener<?> serviceListener : listeners)
		{
			// A separate event object is built for each listener.
			ServiceEvent<?> event = new ServiceEvent<Object>(ServiceEvent.REGISTERED,aService,aServiceId,aProperties);
			serviceListener.serviceChanged(event);
		}
	}

	protected void fireUnregistered(String aServiceId, Object aService,Properties aProperties)
	{
		ServiceListener<?>[] listeners = itsEventListenerList.getListeners(ServiceListener.class);
		for (ServiceListener<?> serviceListener : listeners)
		{
			ServiceEvent<?> event = new ServiceEvent<Object>(ServiceEvent.UNREGISTERED,aService,aServiceId,aProperties);
			serviceListener.serviceChanged(event);
		}
	}
	
	@Override
	public Set<String> getServiceNames()
	{
		// A copy, so changing the returned set does not change the registry's keys.
		return new TreeSet<String>(itsServices.keySet());
	}

}
