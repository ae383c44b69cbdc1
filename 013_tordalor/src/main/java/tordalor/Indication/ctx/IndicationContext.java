package tordalor.Indication.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Context of the plugin <i>Indication</i>.
 * 
 * 
 */
public interface IndicationContext extends GenericContext {

}
