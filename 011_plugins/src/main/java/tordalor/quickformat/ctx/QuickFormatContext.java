package tordalor.quickformat.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context of the plugin <i>QuickFormat</i>.
 */
public interface QuickFormatContext extends GenericContext {

}
