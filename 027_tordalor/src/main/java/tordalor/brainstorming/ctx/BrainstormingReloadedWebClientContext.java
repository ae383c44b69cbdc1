/*
 * Context type named by the web client plug-in's @PlugInContext; each getter's @Resource names the
 * bean that supplies the brainstorming client service or the facilitator adapter.
 */
package tordalor.brainstorming.ctx;

import de.privinia.brainstorming.IBrainstormingClientService;

import javax.annotation.Resource;

import plugins.IBrainstormingFacilitatorPlugInAdapter;

import seeme.system.ctx.GenericContext;

public interface BrainstormingReloadedWebClientContext extends GenericContext {

	@Resource(name = "seeme-brainstorming-service-facade")
	IBrainstormingClientService getBrainstormingService();

	@Resource(name = "facilitatorProxyAdapter")
	IBrainstormingFacilitatorPlugInAdapter getFacilitatorPlugInAdapter();

}
