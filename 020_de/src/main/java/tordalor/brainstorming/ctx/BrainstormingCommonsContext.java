/*
 * Adds no members to GenericContext; the plug-in uses it as its context type.
 */
package tordalor.brainstorming.ctx;

import seeme.system.ctx.GenericContext;

public interface BrainstormingCommonsContext extends GenericContext {
}
