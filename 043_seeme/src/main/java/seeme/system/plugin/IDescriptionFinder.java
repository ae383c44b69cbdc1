package seeme.system.plugin;

/**
 * Service um eine Description für einen PlugIn zu finden.
 *
 * @threading Implementierer müssen threadsicher sein.
 * @invariants -
 */
public interface IDescriptionFinder
{
    /**
     * Diese Methode analysiert den gegebenen PlugIn und versucht eine Beschreibung zu finden.
     * Die Beschreibung kann null oder ein leerer String sein, dann ist gar nix gefunden worden.
     *
     * @param aPlugInDescriptor
     * @return {@code String} -
     */
    public String findDescription(IPlugInDescriptor aPlugInDescriptor);
}
