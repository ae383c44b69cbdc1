package seeme.system.plugin;

import java.util.List;

/**
 * Outcome of deciding whether a plugin may start, and which dependencies it pulls in.
 */
public interface IPlugInStartEvaluationReport
{
    /**
     * False means the plugin must not be started.
     */
    public boolean canStart();
    /**
     * Liste der Id der daraus resultierenden einzuhängenden Abhängigkeiten.
     */
    public List<String> getLoadableDependencies();
}
