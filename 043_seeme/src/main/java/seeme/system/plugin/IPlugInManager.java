package seeme.system.plugin;

import java.util.Map;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInConfigurationError;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInHost;
import seeme.plugin.PlugInProxy;
import seeme.utils.Topologic;

/**
 *
 * @threading Implementierungen müssen threadsicher sein.
 * @invariants Spec-API
 */
public interface IPlugInManager
{
	/**
	 * <p>
	 * Startet einen PlugIn. Alle Abhängigkeiten des PlugIn werden ebenfalls
	 * gestartet, bzw. so, wie der lifestyle sagt, eben nicht gestartet.
	 * </p>
	 *
	 * @param aPlugInId der zu startende PlugInId.
	 * @throws PlugInException Wenn des Starten nicht möglich ist. D.h.: schwere Fehler.
	 */
	void startPlugIn(String aPlugInId) throws PlugInException;

    /**
     * Starts every plugin that has been activated; takes no ids and throws no checked exception.
     */
    public void startPlugIns();

    /**
     * Plugins that failed while starting, keyed by plugin id, with a text for each as the value.
     */
    public Map<String,String> getCrashedPlugInIds();

	/**
	 * Liefert den PlugInProxy des angegebenen PlugIns.
	 *
	 * @param <T> Klasse, die von PlugInProxy erben muss.
	 * @param aType Klasse des relevanten PlugInProxy
	 * @param aPlugInId
	 * @return das zum Interface passende PlugIn-Objekt.
	 * @throws PlugInException
	 */
	<T extends PlugInProxy> T getPlugInProxy(Class<T> aType, String aPlugInId) throws PlugInException;

    /**
     * Die konkrete PlugIn-Klasse bei der aPlugInClass als Basis angegeben wurde.
     *
     * @param <T> Klasse, die von PlugInProxy erben muss.
     * @param aType Klasse des relevanten PlugInProxy
     * @return den grade relevanten PlugInProxy
     * @throws PlugInException
     */
    <T extends PlugInProxy> T getPlugInProxy(Class<T> aType) throws PlugInException;


	/**
	 * @param <T> Unterklasse oder Interface der Klasse PlugIn oder PlugIn selbst.
	 * @param aType PlugIn-Klasse, für die ein Objekt gesucht wird.
	 * @return Plugin oder null bzw. Exception. Exceptions fliegen hier dann, wenn es mehr als einen PlugIn gibt, welcher dem Interface entspricht.
	 * @throws PlugInConfigurationError
	 */
	<T extends PlugIn> T getPlugIn(Class<T> aType) throws PlugInConfigurationError;

    /**
     * <p>
     * Stoppt einen PlugIn. Alle im Beziehung stehenden PlugIns, die LifecyclePolicy.DEPENDENT sind und
     * damit wirklich nicht mehr verwendet werden, werden ebenfalls gestoppt.
     * </p>
     *
     * @param aPlugInId der zu stoppende PlugInId.
     * @throws PlugInException Wenn das Stoppen nicht möglich ist. D.h.: schwere Fehler.
     */
	void shutdownPlugIn(String aPlugInId) throws PlugInException;

    /**
     * Two overloads, one checking by plugin id and one by plugin class.
     */
    boolean isPlugInStarted(String aPlugInId);
    boolean isPlugInStarted(Class<? extends PlugIn> aPlugInClass);

    /**
     * Host for the given plugin class; a configuration error is raised when the class cannot be
     * mapped cleanly.
     */
    PlugInHost getPlugInHost(Class<? extends PlugIn> aClass) throws PlugInConfigurationError;

    /**
     * Dependency graph between plugin ids; DefaultPlugInStartEvaluator reads transitive
     * dependencies from it.
     */
    Topologic.Graph<String> getPlugInsGraph();
    /**
     * Plugins that are running now, keyed by plugin id; the start evaluator subtracts these keys.
     */
    Map<String,PlugIn> getStartedPlugIns();
    /**
     * Descriptor for an id; ExtensionClassLoader treats a null result as not yet known and asks
     * again later.
     */
    IPlugInDescriptor getDescriptor(String aPlugInId);

    /**
     * Every descriptor that was found, keyed by plugin id, whether started or not.
     */
    Map<String,IPlugInDescriptor> getAvailablePlugIns();

    /*
    * Lässt den angegebenen Visitor alle PlugIn-Descriptoren besuchen.
    */
    void visitPlugIns(IPlugInVisitor aPlugInVisitor);


    /*
     * Visitor für PlugIn-Descriptoren.
     */
    interface IPlugInVisitor
    {
        /**
         * Called once for each descriptor while the manager walks its plugins.
         */
        void visit(IPlugInDescriptor aPlugInDescriptor);
    }
}
