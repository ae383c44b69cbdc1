/*
 * Works out which plugins must be started before a given plugin. It begins with the plugin's
 * transitive dependencies and then, round by round, adds the API provider and implementors of
 * every service declared by plugins already in the set, together with their own transitive
 * dependencies. Rounds repeat until no unprocessed service remains. The report always allows the
 * start and lists the required ids that are not yet started.
 */
package seeme.system.plugin.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInStartEvaluationReport;
import seeme.utils.Topologic;

class ServicePlugInAwarePlugInStartEvaluator extends PlugInStartEvaluatorBase {
	private boolean startImplementatorsQuietly;

	@Override
	public IPlugInStartEvaluationReport evaluatePlugInStart(IPlugInDescriptor desc) {
		Topologic.Graph<String> plugInsGraph = getPlugInManager().getPlugInsGraph();
		Set<String> transitiveDeps = Topologic.getDeepDeps(desc.getPlugInId(), plugInsGraph);

		Set<String> started = getPlugInManager().getStartedPlugIns().keySet();

		Set<String> all = new HashSet<String>(transitiveDeps);

		// For example, if the start set is {B} and B declares service S whose API comes from C and
		// implementation from D, the first round adds C, D and their dependencies.
		Collection<String> services = ServicePlugInUtils.findServices(all);

		if (!CollectionUtils.isEmpty(services)) {
			ServicePlugInUtils.ServicePlugInFinder finder = new ServicePlugInUtils.ServicePlugInFinder();
			// Visiting every plugin once fills the finder's service-to-provider maps used by all
			// rounds.
			getPlugInManager().visitPlugIns(finder);

			HashSet<String> processedServices = new HashSet<String>();
			do {
				for (String service : services) {
					HashSet<String> servicePlugInIds = new HashSet<String>();
					// May add null when a service has no API provider; that null is removed
					// before the ids are used.
					servicePlugInIds.add(finder.getServiceApiProviderId(service));
					servicePlugInIds.addAll(finder.getServiceImplementorIds(service));
					servicePlugInIds.remove(null);

					// Ids already in the set are skipped so their dependencies are not walked
					// again.
					servicePlugInIds.removeAll(all);

					for (String id : servicePlugInIds) {
						all.add(id);
						all.addAll(Topologic.getDeepDeps(id, plugInsGraph));
					}

					processedServices.add(service);
				}

				// Services seen in earlier rounds are removed, so the loop ends once a round adds
				// plugins that declare no new service.
				services = ServicePlugInUtils.findServices(all);
				services.removeAll(processedServices);
			} while (!CollectionUtils.isEmpty(services));
		}

		Set<String> req = new HashSet<String>(all);
		req.removeAll(started);
		// The flag is always true here; required ids are returned in no particular order.
		return new DefaultPlugInStartEvaluationReport(true, new ArrayList<String>(req));
	}

	public void setStartImplementatorsQuietly(boolean startImplementatorsQuietly) {
		this.startImplementatorsQuietly = startImplementatorsQuietly;
	}

	public boolean isStartImplementatorsQuietly() {
		return startImplementatorsQuietly;
	}
}
