/*
 * Contract for a registry that stores services under string ids with optional properties, returns
 * them by id, and notifies listeners of registration changes.
 */
package seeme.system.service;

import java.util.List;
import java.util.Properties;
import java.util.Set;

public interface IServiceManager
{
	/**
	 * Property key whose numeric value orders services under one id; DefaultServiceManager puts
	 * lower values first.
	 */
	public static final String SERVICE_RANKING = "service.ranking";

	void addServiceListener(ServiceListener<?> aServiceListener);
	
	void removeServiceListener(ServiceListener<?> aServiceListener);

	void registerService(String aServiceId, Object aService,Properties aProperties);

	void registerService(String[] serviceIds, Object aService,Properties aProperties);
	
	void unregisterService(String aServiceId, Object aService);

	List<Object> getServices(String aServiceId);

	<T> List<T> getServices(String aServiceId, Class<T> aType);

	Set<String> getServiceNames();

}
