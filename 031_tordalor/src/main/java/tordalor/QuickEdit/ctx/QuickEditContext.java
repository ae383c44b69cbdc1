package tordalor.QuickEdit.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context of the plugin <i>QuickEdit</i>.
 */
public interface QuickEditContext extends GenericContext {

}
