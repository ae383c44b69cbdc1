/*
 * Holds one start evaluation: whether the plug-in may start and which dependency ids still have to
 * be loaded, both returned exactly as given to the constructor, the list by reference.
 */
package seeme.system.plugin.impl;

import java.util.List;

import seeme.system.plugin.IPlugInStartEvaluationReport;

class DefaultPlugInStartEvaluationReport implements IPlugInStartEvaluationReport
{
    private boolean start;
    private List<String> loadableDependencies;

    public DefaultPlugInStartEvaluationReport(boolean start, List<String> loadableDependencies)
    {
        this.start = start;
        this.loadableDependencies = loadableDependencies;
    }

    @Override
    public boolean canStart()
    {
        return start;
    }

    @Override
    public List<String> getLoadableDependencies()
    {
        return loadableDependencies;
    }

}
