package tordalor.io.ctx;

import seeme.system.ctx.GenericContext;

/**
 * Contextschnittstelle von {@link plugins.VectorIO} PlugIn.
 */
public interface VectorIOContext extends GenericContext {
}
