/*
 * Always allows the start and reports as loadable dependencies each plug-in reachable from the
 * given one in the manager's plug-in graph that is not yet started.
 */
package seeme.system.plugin.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInStartEvaluationReport;
import seeme.utils.Topologic;

/**
 * evaluiert ob bzw. wie ein PlugIn gestartet werden soll.
 *
 */
class DefaultPlugInStartEvaluator extends PlugInStartEvaluatorBase
{

    /**
     * {@inheritDoc}
     */
    @Override
    public IPlugInStartEvaluationReport evaluatePlugInStart(IPlugInDescriptor desc)
    {
        Topologic.Graph<String> plugInsGraph = getPlugInManager().getPlugInsGraph();
        Set<String> transitiveDeps = Topologic.getDeepDeps(desc.getPlugInId(), plugInsGraph);

        List<String> req = new ArrayList<>(transitiveDeps);
        Set<String> started = getPlugInManager().getStartedPlugIns().keySet();
        // Removes already started ids, so deep dependencies {A, B, C} with B started leave [A, C],
        // ordered as the set iterated.
        req.removeAll(started);

        return new DefaultPlugInStartEvaluationReport(true, req);
    }

}
