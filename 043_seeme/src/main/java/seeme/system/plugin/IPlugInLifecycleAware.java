package seeme.system.plugin;

/**
 * Erlaubt es Klassen genau zu dem Zeitpunkt informiert zu werden,
 * wenn die Start des PlugInManager fertig enschieden sind.
 *
 * @threading Implementierer müssen threadsicher sein.
 * @invariants -
 */
public interface IPlugInLifecycleAware
{

    /**
     * Gefeuert zu dem Zeitpunkt, wenn
     * alle PlugIns entschieden sind, welche PlugInNs gestartet werden.
     * Noch wurden keine PlugIns gestartet.
     */
    public void beforeStartingActivatedPlugIns();

    /**
     * Gefeuert zu dem Zeitpunkt,
     * wenn alle PlugIns gestartet sind.
     */
    public void afterActivatedPlugInsStarted();
}
