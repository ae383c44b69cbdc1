package seeme.system.plugin;

/**
 * Strategie zum Bewerten eines Starts eines PlugIns.
 *
 * @threading Implemntierungen müssen threadsicher sein.
 * @invariants <pre>API</pre>
 */
public interface IPlugInStartEvaluator
{

    /**
     * Produces a report on whether the given plugin may start and which dependencies would be
     * loaded with it.
     */
    public IPlugInStartEvaluationReport evaluatePlugInStart(
            IPlugInDescriptor aPlugInDescriptor);

}
