/*
 * Maps service class names to the plugins that declare them. ServicePlugInFinder is a visitor for
 * the plugin manager: for each plugin with service descriptors, it records the API provider id and
 * the implementor ids for each service, optionally limited to a given set of service names.
 * findServices collects the service class names declared by a set of plugin ids, reading
 * descriptors through the system context's plugin manager.
 */
package seeme.system.plugin.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.IServiceDescriptor;

public final class ServicePlugInUtils {

	public static class ServicePlugInFinder implements IPlugInManager.IPlugInVisitor {

		/**
		 * When null, every service is recorded; otherwise only names contained in this collection.
		 */
		private Collection<String> services = null;

		private Map<String,String> serviceApiProviders = new HashMap<String,String>();
		private Map<String,Collection<String>> serviceImplementors = new HashMap<String, Collection<String>>();

		public ServicePlugInFinder() {
	    }

		public ServicePlugInFinder(Collection<String> services) {
	        this.services = services;
        }

	    /**
	     * Returns null when no visited plugin declared itself the API provider.
	     */
	    public String getServiceApiProviderId(String service) {
	    	return serviceApiProviders.get(service);
	    }

		public Collection<String> getServiceImplementorIds(String service) {
			if (serviceImplementors.containsKey(service)) {
				// Callers get a read-only view or an empty set, never null.
				return Collections.unmodifiableCollection(serviceImplementors.get(service));
			} else {
				return Collections.emptySet();
			}
		}

		/**
		 * Later visits write into the supplied map, so callers can collect results into their own
		 * maps.
		 */
		public void setServiceApiProviders(Map<String, String> serviceApiProviders) {
	    	this.serviceApiProviders = serviceApiProviders;
	    }

	    public void setServiceImplementors(Map<String,Collection<String>> serviceImplementors) {
	    	this.serviceImplementors = serviceImplementors;
	    }

	    @Override
        public void visit(IPlugInDescriptor descriptor) {
			// Plugins whose descriptor list is null or empty are skipped.
			if (!isServicePlugIn(descriptor)) {
				return;
			}

			for (IServiceDescriptor sd : descriptor.getServiceDescriptors()) {
				processServiceDescriptor(sd,descriptor);
			}
		}

		private boolean isServicePlugIn(IPlugInDescriptor pig) {
			Collection<? extends IServiceDescriptor> serviceDescriptors = pig.getServiceDescriptors();
			return ((serviceDescriptors!=null) && (!serviceDescriptors.isEmpty()));
		}

		private void processServiceDescriptor(IServiceDescriptor sd, IPlugInDescriptor descriptor) {
			String serviceClassName = sd.getServiceClassName();

			if (services != null && !services.contains(serviceClassName)) {
				return;
			}

			if (sd.isApiProvider()) {
				// If several plugins claim the API of one service, the last one visited wins.
				serviceApiProviders.put(serviceClassName, descriptor.getPlugInId());
			}

			if (sd.isImplementationProvider()) {
				Collection<String> implementors = serviceImplementors.get(serviceClassName);
				if (implementors==null) {
					// Implementor sets are created lazily per service; a plugin id appears only
					// once per service.
					implementors = new HashSet<String>();
					serviceImplementors.put(serviceClassName, implementors);
				}
				implementors.add(descriptor.getPlugInId());
			}
		}
	}

	public static Collection<String> findServices(Collection<String> plugInIds) {
		HashSet<String> result = new HashSet<String>();

		SystemContext context = GenericContextFactory.getContext(SystemContext.class);
		IPlugInManager plugInManager = context.getPlugInManager();
		for (String id:plugInIds) {
			IPlugInDescriptor descriptor = plugInManager.getDescriptor(id);
			// Ids the manager does not know are skipped silently.
			if (descriptor!=null) {
				Collection<? extends IServiceDescriptor> serviceDescriptors = descriptor.getServiceDescriptors();
				if (CollectionUtils.isEmpty(serviceDescriptors)) {
					continue;
				}
				for (IServiceDescriptor sd:serviceDescriptors) {
					result.add(sd.getServiceClassName());
				}
			}
		}

		return result;
	}

	/**
	 * Only static helpers and the nested finder; no instances.
	 */
	private ServicePlugInUtils() {
	}

}
