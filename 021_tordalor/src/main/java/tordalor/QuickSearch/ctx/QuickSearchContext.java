package tordalor.QuickSearch.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context of the plugin <i>QuickSearch</i>.
 */
public interface QuickSearchContext extends GenericContext {

}
