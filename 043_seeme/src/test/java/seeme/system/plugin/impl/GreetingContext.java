/*
 * Typed test view of a context; the test reads each getter alongside the bean named in its
 * @Resource annotation.
 */
package seeme.system.plugin.impl;

import javax.annotation.Resource;

import seeme.system.ctx.GenericContext;
import seeme.system.service.IServiceManager;

public interface GreetingContext extends GenericContext {

	@Resource(name = "greeting")
	StringBuilder getGreeting();

	@Resource(name = "serviceManager")
	IServiceManager getServiceManager();
}
