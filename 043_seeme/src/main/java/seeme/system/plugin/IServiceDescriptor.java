package seeme.system.plugin;

/**
 * Erbeschreibung einer Service-Implementierung.
 * @threading Muss threadsicher seien
 * @invariants -
 */
public interface IServiceDescriptor
{
    /**
     * Fully qualified name of the class that implements the service.
     */
    String getServiceClassName();

    /**
     * Mark this service as an service provider (spi)
     * @return true, wenn diese Service als ein Service-Provider angemeldet ist.
     */
    boolean isImplementationProvider();

    /**
     * Diese Klasse ist eine API, die vom Plugin angeboten wird.
     * Andere PlugIns können also von diesem PlugIn eine Service-Implementierung verwenden.
     */
    boolean isApiProvider();

}
