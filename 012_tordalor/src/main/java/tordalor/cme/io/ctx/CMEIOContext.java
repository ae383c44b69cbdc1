/*
 * Empty GenericContext subtype naming the type of this plug-in's context.
 */
package tordalor.cme.io.ctx;

import seeme.system.ctx.GenericContext;

public interface CMEIOContext extends GenericContext { }
