package tordalor.tagging.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context of the plugin <i>Tagging</i>.
 */
public interface TaggingContext extends GenericContext {

}
