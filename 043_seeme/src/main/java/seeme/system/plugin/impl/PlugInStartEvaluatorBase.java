package seeme.system.plugin.impl;

import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.IPlugInStartEvaluator;

/**
 * Base of the start evaluators: they read the plug-ins' dependencies and start
 * states from the plug-in manager of the {@link SystemContext}.
 */
abstract class PlugInStartEvaluatorBase implements IPlugInStartEvaluator
{
    /**
     * Looked up on every call, so the evaluator follows the current system context.
     *
     * @return the plug-in manager of the system context
     */
    protected IPlugInManager getPlugInManager()
    {
        // Expects a registered system context. Without one, the chain fails with a
        // NullPointerException.
        return GenericContextFactory.getContext(SystemContext.class).getPlugInManager();
    }
}
