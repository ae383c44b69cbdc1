/*
 * Context type named by the YUI3 plug-in's annotation; declares no members beyond GenericContext.
 */
package tordalor.yui3.ctx;

import seeme.system.ctx.GenericContext;

public interface YUI3Context extends GenericContext {
}
