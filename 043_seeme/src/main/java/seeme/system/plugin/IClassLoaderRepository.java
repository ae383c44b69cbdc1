package seeme.system.plugin;

import java.net.URL;
import java.util.Set;

/**
 * Repository für ClassLoader für Extensions der Plugins.
 *
 * @threading Implementierung muss threadsicher seien.
 * @invariants Spec-API
 */
public interface IClassLoaderRepository
{
	/**
	 * Lädt die angegebene Klasse in dem gleichen Kontext, als wäre sie von einem ClassLoader geladen worden,
	 * der die angeforderten Extension erzeugt hat.
	 *
	 * @param aFQClassName voll qualifizierter Name der gesuchten Klasse
	 * @param aRequiredExtensions Liste der Id's von Extension, die den Kontext aufspannen. Dürfen nicht null sein.
	 * @param aCallerExtensionId die nur zum Debuggen notwendig ist. Kann null sein
	 * @return die geladene Klasse
	 * @throws ClassNotFoundException falls Klasse nicht gefunden wurde.
	 */
    public abstract Class<?> loadClass(String aFQClassName, Set<String> aRequiredExtensions, String aCallerExtensionId)
            throws ClassNotFoundException;

    /**
     * Sucht die angegebene Resource innerhalb des Kontextes der angegebenen Extensions.
     *
     * @param aResource Name der Resource
     * @param aRequiredExtensions Liste der Id's von Extension, die den Kontext aufspannen.
     * @param aCallerExtensionId Extension-Id des Aufrufers
     * @return URL der Resource oder null
     */
    public URL getResource(String aResource, Set<String> aRequiredExtensions, String aCallerExtensionId);

    /**
     *
     * @param aExtensionId voll qualifizierte Name der Plugin-Extension
     * @return ClassLoader für das angegebene Plugin
     */
    public abstract ClassLoader getClassLoader(String aExtensionId);

    /**
     * Läd die angegebene Library innerhalb des gleichen Kontextes wie der ClassLoader.<br>
     *
     * @param aLibname ein Library-Name ohne Prefix und ohne .lib , .a, .so oder .dll
     * @param aRequiredExtensions Liste der Id's von Extension, die den Kontext aufspannen. Dürfen nicht null sein.
     * @param aCallerExtensionId remote ExtensionId, die nur zu Debugging-Zwecken verwendet wird.
     * @return absoluter Path der Library oder null, falls Library nicht gefunden wurde
     */
    String getLibrary(String aLibname, Set<String> aRequiredExtensions, String aCallerExtensionId);
}
