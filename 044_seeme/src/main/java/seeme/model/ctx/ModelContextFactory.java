/*
 * Fetches the ModelContext from the generic context factory and casts it.
 */
package seeme.model.ctx;

import seeme.system.ctx.GenericContextFactory;

public class ModelContextFactory {

	public static ModelContext getContext() {
		return (ModelContext) GenericContextFactory.getContext(ModelContext.class);
	}
	
	
}
