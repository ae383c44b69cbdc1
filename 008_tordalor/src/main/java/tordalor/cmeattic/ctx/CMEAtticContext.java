/*
 * An empty extension of GenericContext that gives this code its own context type.
 */
package tordalor.cmeattic.ctx;

import seeme.system.ctx.GenericContext;

public interface CMEAtticContext extends GenericContext  {
}
