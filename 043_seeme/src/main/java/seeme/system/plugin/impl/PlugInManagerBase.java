/*
 * Discovers plug-ins, orders them by their declared requirements, starts those the startup decider
 * accepts, and tracks their running state until shutdown or removal. On first use,
 * `getAvailablePlugIns` runs every finder, merges the results by plug-in id, enriches each
 * descriptor from its `PlugInDetail` annotation, and caches the result as an unmodifiable map.
 * `startPlugIns` sorts that map with the dependency graph and starts each plug-in in turn. Each
 * start checks that the plug-in's requirements are already running, builds a host and a bean
 * context, injects beans and calls `init`. State shared across calls lives in four maps: available
 * descriptors, started instances, hosts keyed by class, and crash messages. Subclasses supply the
 * default context and the host factory.
 */
package seeme.system.plugin.impl;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInConfigurationError;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInHost;
import seeme.plugin.PlugInProxy;
import seeme.plugin.ServicePlugIn;
import seeme.plugin.ServicePlugInDetail;
import seeme.plugin.ShutdownNotSupportedException;
import seeme.plugin.SimplePlugInImpl;
import seeme.plugin.StartupDecider;
import seeme.system.ISystemLifecycleAware;
import seeme.system.ctx.GenericContext;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.plugin.IDescriptionFinder;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInFinder;
import seeme.system.plugin.IPlugInManager;
import seeme.system.service.IServiceManager;
import seeme.utils.IResourceGrabber;
import seeme.utils.Topologic;

/**
 * Subclasses must implement `getDefaultContext` and `createPlugInHost`, and may override
 * `getParentClassLoader`, `getBaseDir` and `getStartupLogger` to change the class loader,
 * directory and logging used by discovery.
 */
public abstract class PlugInManagerBase implements IPlugInManager, ISystemLifecycleAware {

    private static final Logger LOGGER = Logger.getLogger(PlugInManagerBase.class);

    public static final String PLUGIN_USER_FOLDER_NAME = "plugins-userdata";

    /**
     * Filled by resource injection, so `init` cannot be called until this has been set.
     */
    @Resource
    private IServiceManager itsServiceManager;
    /**
     * Supplies every localized error text thrown here, and also holds the bundles and image bases
     * registered per plug-in class during start.
     */
    @Resource
    private IResourceGrabber itsResourceGrabber;
    /**
     * Consulted once per available plug-in while the startup list is built.
     */
    @Resource
    private StartupDecider itsStartupDecider;

    /**
     * Maps a plug-in key to the reason it failed: a short message or a full stack trace. The map
     * is handed out live by `getCrashedPlugInIds`. Entries are cleared by `shutdownPlugIn` and
     * `removePlugIn`.
     */
    private final Map<String, String> itsCrashedPlugIns = new TreeMap<>();

    /**
     * Filled during start before bean injection, so a plug-in can look up its own host while it is
     * being initialized. Cleared by a successful shutdown.
     */
    private Map<Class<? extends PlugIn>, PlugInHost> itsHosts = new HashMap<>();

    /**
     * Resolved against `getBaseDir()` to give the default extension folder.
     */
    private static final String DEFAULT_EXTENSIONS_FOLDERNAME = "Erweiterungen";

    /**
     * Stays null until first read, then defaults to one folder. `setExtensionsFolder` can replace
     * it beforehand.
     */
    private File[] itsExtensionsFolders;
    /**
     * Null until the first `getAvailablePlugIns` call. After that it always holds an unmodifiable
     * map from plug-in id to descriptor. `removePlugIn` replaces the whole map rather than
     * changing it.
     */
    private Map<String, IPlugInDescriptor> itsAvailablePlugIns;
    /**
     * Keyed by plug-in id and sorted, so `afterStarted` and the shutdown check walk plug-ins in id
     * order.
     */
    private final Map<String, PlugIn> itsStartedPlugIns = new TreeMap<>();

    /**
     * Empty by default, so descriptions stay unset until `setDescriptionFinders` supplies finders.
     */
    private List<IDescriptionFinder> itsDescriptionFinders = Collections.emptyList();

    protected PlugInManagerBase() {

    }

    /**
     * A failing plug-in is recorded and logged, and the loop continues. Any later plug-in that
     * requires it then fails its own requirement check and is recorded too. For example, with A
     * requiring B: if B fails, A is rejected with the "plugins.cannot-start" text listing [B].
     */
    @Override
    public void startPlugIns() {
        LOGGER.debug("startPlugIns()");

        final List<IPlugInDescriptor> plugIns = getApplicationStartPlugIns();

        for (final IPlugInDescriptor plugInDescriptor : plugIns) {
            // Crash entries written in this loop use the class name derived from the id, not the
            // raw plug-in id.
            final String className = PlugInUtils.getClassNameByPlugInId(plugInDescriptor.getPlugInId());
            try {
                getStartupLogger().info("Starting " + className + "...");
                startSinglePlugIn(plugInDescriptor);
            } catch (final PlugInException e) {
                // Keeps the complete stack trace so the failure can be inspected later through
                // `getCrashedPlugInIds`.
                itsCrashedPlugIns.put(className, ExceptionUtils.getFullStackTrace(e));
                processPlugInThrowable(className, e);
            }
        }
    }

    /**
     * @return <tt>true</tt> - plugIn wird gestartet. <tt>false</tt> - nicht.
     */
    protected boolean isPlugInStartedOnStartup(final IPlugInDescriptor aPlugInDescriptor) {
        return itsStartupDecider.isStartedOnStartup(aPlugInDescriptor);
    }

    /**
     * Must run after injection, because it registers the watchdog's service listener with the
     * injected service manager.
     */
    public void init() {
        itsServiceManager.addServiceListener(PlugInWatchDog.getWatchDog().getServiceListener());
    }

    /**
     * Startet ein PlugIn.
     *
     * @param  aPlugInId
     *
     * @see    IPlugInManager#startPlugIn(String)
     */
    @Override
    public void startPlugIn(final String aPlugInId) throws PlugInException {
        // This lookup triggers discovery if it has not happened yet. An unknown id gives a
        // `PlugInException` rather than a null return.
        final IPlugInDescriptor descriptor = getDescriptor(aPlugInId);
        if (descriptor == null) { throw new PlugInException(itsResourceGrabber.getText("plugins.plugin-not-found",
                    aPlugInId)); }
        // A `PlugInException` is rethrown unchanged. Any other exception is wrapped so that
        // callers see only `PlugInException`.
        try {
            startSinglePlugIn(descriptor);
        } catch (final PlugInException e) {
            throw e;
        } catch (final Exception e) {
            throw new PlugInException(e.getMessage(), e);
        }
    }

    /**
     * Steps run in this order: requirement check, class load, type and annotation checks, resource
     * registration, instantiation, host creation, context setup, bean injection, entry into the
     * started map, and finally `init` under the plug-in's own context class loader. A failure at
     * any step inside the try removes the started entry and rethrows as `PlugInException`.
     */
    private void startSinglePlugIn(final IPlugInDescriptor aPlugInDescriptor) throws PlugInException {
        Validate.notNull(aPlugInDescriptor, "Parameter 'aPlugInDescriptor' must not be null.");
        final String className = aPlugInDescriptor.getPlugInId();

        final ClassLoader cl = aPlugInDescriptor.getLoader();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("starting plugin: '" + className + "'; using classloader: '" + cl + "'");
        } else {
            LOGGER.info("starting plugin: '" + className + "'");
        }

        // Only direct requirements are checked. They must already be in the started map, so the
        // caller has to start plug-ins in dependency order.
        checkRequirements(aPlugInDescriptor, getStartedPlugIns());

        Class<? extends PlugIn> c;
        try {
            // A missing class becomes a "not found" error, and no crash entry is written for it.
            c = PlugInUtils.getPlugInClass(aPlugInDescriptor);
        } catch (final ClassNotFoundException e) {
            throw new PlugInException(itsResourceGrabber.getText("plugins.plugin-not-found",
                    className));
        }
        // The class and annotation checks run outside the try below, so they record their own
        // crash message. The context class loader has not been touched at this point.
        if (!PlugIn.class.isAssignableFrom(c)) {
            final String msg = "Does not implement " + PlugIn.class.getName() + ".";
            itsCrashedPlugIns.put(className, msg);
            LOGGER.error(msg);
            throw new PlugInException(itsResourceGrabber.getText("plugins.plugin-no-plugin",
                    className));
        }

        if (!c.isAnnotationPresent(PlugInDetail.class)) {
            final String msg = "Does not provide  " + PlugInDetail.class.getName() + ".";
            itsCrashedPlugIns.put(className, msg);
            LOGGER.error(msg);
            throw new PlugInException(itsResourceGrabber.getText("plugins.plugin-no-plugin",
                    className));
        }

        // Saved so the finally block can restore the caller's context class loader on both success
        // and failure.
        final ClassLoader previousCL = Thread.currentThread().getContextClassLoader();

        try {
            final PlugInDetail detail = c.getAnnotation(PlugInDetail.class);
            // The bundle is loaded through the plug-in's own class loader with the default locale.
            // It is registered under the plug-in class, which `shutdownPlugIn` later uses to
            // unregister it.
            if (StringUtils.isNotBlank(detail.resourceBundle())) {
                final ResourceBundle bundle = ResourceBundle.getBundle(detail.resourceBundle(), Locale.getDefault(), cl);
                itsResourceGrabber.registerResources(c, null, bundle);
            }
            if (StringUtils.isNotBlank(detail.imageBase())) {
                final String imageBase = detail.imageBase();
                itsResourceGrabber.registerResources(c, imageBase, null);
            }

            // Needs an accessible no-argument constructor. Any failure here is caught by the
            // `Throwable` handler and wrapped.
            final PlugIn p = c.newInstance();
            // Marks this instance for the watchdog while it is being set up. The finally block
            // resets the mark to null.
            PlugInWatchDog.getWatchDog().setCurrentlyInitializingPlugIn(p);

            final PlugInHost host = createPlugInHost(p);

            // Only `SimplePlugInImpl` subclasses receive the host directly. Other plug-ins must
            // fetch it through `getPlugInHost`.
            if (p instanceof SimplePlugInImpl) {
                final SimplePlugInImpl si = (SimplePlugInImpl) p;
                si.setPlugInHost(host);
            }

            GenericContext ctx = null;

            itsHosts.put(c, host);

            // A plug-in-specific context is created only when the annotation yields at least one
            // bean source. It is created and registered under the annotation's context type and
            // then looked up by that type.
            if (c.isAnnotationPresent(PlugInContext.class)) {
                final PlugInContext x = c.getAnnotation(PlugInContext.class);

                final List<String> contextSources = getContextSources(aPlugInDescriptor);

                if (CollectionUtils.isNotEmpty(contextSources)) {
                    GenericContextFactory.createAndRegister(c, contextSources.toArray(new String[0]), x.contextType());
                    ctx = GenericContextFactory.getContext(x.contextType());
                }
            }

            // Falls back to the subclass's default context. Injection follows, then the plug-in
            // enters the started map before `init` runs, so during `init` it already counts as
            // started for lookups.
            if (ctx == null) {
                ctx = getDefaultContext();
            }

            // Bean-Injections
            ctx.doInjections(p);

            // aktivStartedPlugIns
            getStartedPlugIns().put(aPlugInDescriptor.getPlugInId(), p);

            // Nun den TCCL setzen.
            Thread.currentThread().setContextClassLoader(aPlugInDescriptor.getLoader());

            // init des PlugIns
            p.init();
        } catch (final PlugInException e) {
            // Undoes the started-map entry so a failed plug-in is never reported as started. The
            // original `PlugInException` is rethrown as is.
            getStartedPlugIns().remove(className);
            processPlugInThrowable(className, e);
            throw e;
        } catch (final Throwable t) {
            // Catches Errors as well, and wraps them together with any other throwable into a
            // `PlugInException` that keeps the cause.
            getStartedPlugIns().remove(className);
            processPlugInThrowable(className, t);
            throw new PlugInException(t.toString(), t);
        } finally {
            // Always runs, so the watchdog mark and the thread's context class loader never leak
            // past this start attempt.
            PlugInWatchDog.getWatchDog().setCurrentlyInitializingPlugIn(null);
            Thread.currentThread().setContextClassLoader(previousCL);
        }
    }

    /**
     * Used by every plug-in that has no `PlugInContext` annotation or whose annotation yields no
     * bean sources.
     */
    protected abstract GenericContext getDefaultContext();

    /**
     * A null throwable is still logged, without a stack trace.
     */
    private void processPlugInThrowable(final String aPlugInId, final Throwable aThrowable) {
        if (aThrowable == null) {
            LOGGER.error("Plugin '" + aPlugInId + "' caused an error.");
        } else {
            LOGGER.error("Plugin '" + aPlugInId + "' caused an error. " + aThrowable.getMessage(), aThrowable);
        }
    }

    /**
     * Notifies each started plug-in in plug-in id order.
     */
    @Override
    public void afterStarted() {
        for (final PlugIn plugIn : getStartedPlugIns().values()) {
            plugIn.editorStarted();
        }
    }

    @Override
    public void beforeExit() {

    }

    protected abstract PlugInHost createPlugInHost(PlugIn plugIn);

    /**
     * Returns the internal map itself, so it reflects later crashes and removals.
     */
    @Override
    public Map<String, String> getCrashedPlugInIds() {
        return itsCrashedPlugIns;
    }

    /**
     * Checks only direct requirements. For example, if a plug-in requires {B, C} and only B is
     * started, the leftover set is [C] and the exception message names it. The returned collection
     * is modified in place by `removeAll`.
     */
    private void checkRequirements(final IPlugInDescriptor aPlugInDescriptor,
            final Map<String, PlugIn> activePlugIns) throws PlugInException {
        final Collection<String> requiredPlugInIds = PlugInUtils.obtainDirectDependentPlugIns(aPlugInDescriptor);

        final Set<String> keySet = new TreeSet<>(activePlugIns.keySet());
        requiredPlugInIds.removeAll(keySet);
        if (!requiredPlugInIds.isEmpty()) {
            final String msg = itsResourceGrabber.getText("plugins.cannot-start",
                    aPlugInDescriptor.getPlugInId(), requiredPlugInIds.toString());
            throw new PlugInException(msg);
        }
    }

    /**
     * @see seeme.system.plugin.IPlugInManager#getPlugInProxy(Class)
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends PlugInProxy> T getPlugInProxy(final Class<T> aProxyType) throws PlugInException {
        // The proxy interface must carry `PlugInDetail`; its `plugInId` picks the target. A
        // missing annotation fails the `Validate` check.
        final PlugInDetail anno = aProxyType.getAnnotation(PlugInDetail.class);
        Validate.notNull(anno, "Proxy interface must be annotated with '" + PlugInDetail.class.getName() + "'");
        final String aPlugInId = anno.plugInId();
        return getPlugInProxy(aProxyType, aPlugInId);
    }

    /**
     * @see seeme.system.plugin.IPlugInManager#getPlugInProxy(Class, String)
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public <T extends PlugInProxy> T getPlugInProxy(final Class<T> aProxyType, final String aPlugInId) throws PlugInException {
        // A plug-in that is not started yields null plus an info log, not an exception.
        final PlugIn plugIn = getStartedPlugIns().get(aPlugInId);

        if (plugIn == null) {
            final String message = itsResourceGrabber.getText("plugins.plugin-not-found", aPlugInId);
            LOGGER.info(message);
            return null;
        }
        try {
            // Builds a JDK dynamic proxy in the interface's class loader that delegates to the
            // started instance. A `NoSuchMethodException` from building the handler becomes a
            // `PlugInException` that carries the plug-in id.
            final T proxy = (T) Proxy.newProxyInstance(aProxyType.getClassLoader(),
                    new Class[] {aProxyType}, new PlugInProxyInvocationHandler(aPlugInId, aProxyType, plugIn));
            return proxy;
        } catch (final NoSuchMethodException e) {
            LOGGER.warn(e, e);
            final String message = itsResourceGrabber.getText("plugins.error.method-not-found", aPlugInId, e.getMessage());
            final PlugInException plugInException = new PlugInException(message, aPlugInId);

            throw plugInException;
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends PlugIn> T getPlugIn(final Class<T> plugIn) throws PlugInConfigurationError {
        // The id is derived from the class. The check throws `PlugInConfigurationError` when the
        // plug-in is not started, or when the started instance is not of the requested type.
        final String plugInId = PlugInUtils.getPlugInId(plugIn);
        final PlugIn pl = getStartedPlugIns().get(plugInId);
        if (pl == null) { throw new PlugInConfigurationError(itsResourceGrabber.getText("plugins.plugin-not-found",
                    plugInId)); }
        if (!plugIn.isInstance(pl)) {
            throw new PlugInConfigurationError(itsResourceGrabber.getText("plugins.error.wrong-type",
                    plugIn, plugIn.getName(), pl.getClass().getName()));
        }
        return (T) pl;
    }

    /**
     * @see seeme.system.plugin.IPlugInManager#shutdownPlugIn(String)
     */
    @Override
    public void shutdownPlugIn(final String aPlugInId) throws PlugInException, ShutdownNotSupportedException {
        // remove a clone, just to prevent concurrency problems ...
        // ... and also removing the current one to avoid false warnings...
        final TreeMap<String, PlugIn> treeMap = new TreeMap<>(getStartedPlugIns());
        // The target is dropped from the copy so that it is not checked against itself. Each
        // remaining started plug-in is then tested for a direct requirement on the target. For
        // example, if A requires B, shutting down B while A runs throws
        // "plugins.cannot-shutdown.required" naming B and A.
        treeMap.remove(aPlugInId);
        for (final Iterator<Map.Entry<String, PlugIn>> iterator = treeMap.entrySet().iterator(); iterator.hasNext(); ) {
            final Map.Entry<String, PlugIn> entry = iterator.next();

            // Each plug-in's requirements are resolved through its own class loader.
            final Set<String> dependentPlugIns = PlugInUtils.obtainDirectDependentPlugIns(entry.getKey(),
                    entry.getValue().getClass().getClassLoader());

            if (dependentPlugIns.contains(aPlugInId)) {
                final String msg = itsResourceGrabber.getText("plugins.cannot-shutdown.required", aPlugInId,
                        entry.getKey());
                throw new PlugInException(msg);
            }
        }

        final PlugIn plugIn = getStartedPlugIns().get(aPlugInId);

        final Class<? extends PlugIn> plugInClass;
        try {
            // The class is resolved before the null check below. If it cannot be found, the
            // failure surfaces as an `Error`, not a `PlugInException`.
            plugInClass = PlugInUtils.getPlugInClass(getDescriptor(aPlugInId));
        } catch (final ClassNotFoundException e) {
            throw new Error(e);
        }

        if (plugIn == null) {
            final String msg = itsResourceGrabber.getText("plugins.plugin-not-found", aPlugInId);
            throw new PlugInException(msg);
        }

        // The watchdog's components for this plug-in are captured before shutdown, so they can be
        // detached from their parent containers afterwards.
        final Collection<Component> object = PlugInWatchDog.getWatchDog().getComponents(plugIn);

        PlugInWatchDog.getWatchDog().setShutdownPlugIn(plugIn);
        try {
            // Shutdown happens first, then the plug-in's context is shut down, then its components
            // are removed and each parent is laid out and validated again. An exception from
            // `shutdown` skips all the cleanup below and leaves the plug-in in the started map.
            plugIn.shutdown();

            GenericContextFactory.shutdown(plugInClass);

            if (object != null) {
                for (final Component c : object) {
                    final Container parent = c.getParent();
                    if (parent != null) {
                        parent.remove(c);
                        parent.doLayout();
                        parent.validate();
                    }
                }
            }

            // The bookkeeping is cleared only after a successful shutdown: the started entry, the
            // host and the registered resources.
            getStartedPlugIns().remove(aPlugInId);

            itsHosts.remove(plugInClass);
            itsResourceGrabber.unregisterResources(plugInClass);
        } finally {
            // Runs even when shutdown fails, so the crash entry for this id and the watchdog's
            // shutdown mark are always cleared.
            itsCrashedPlugIns.remove(aPlugInId);
            PlugInWatchDog.getWatchDog().setShutdownPlugIn(null);
        }
    }

    @Override
    public boolean isPlugInStarted(final String plugInId) {
        return getStartedPlugIns().containsKey(plugInId);
    }

    @Override
    public boolean isPlugInStarted(final Class<? extends PlugIn> plugIn) {
        // Converts the class to its plug-in id, then checks the same started map.
        return getStartedPlugIns().containsKey(PlugInUtils.getPlugInId(plugIn));
    }

    @Override
    public PlugInHost getPlugInHost(final Class<? extends PlugIn> aPlugInClass) throws PlugInConfigurationError {
        // A missing host means the plug-in was never started or was shut down. Both cases give
        // `PlugInConfigurationError`.
        final PlugInHost plugInHost = itsHosts.get(aPlugInClass);

        if (plugInHost == null) { throw new PlugInConfigurationError(
                    "No plugInHost for this plugIn (" + aPlugInClass.getName() + "). Possible it is not started."); }

        return plugInHost;
    }

    /**
     * The list order matters: `obtainDescription` uses the first finder that returns a non-blank
     * text.
     */
    public void setDescriptionFinders(final List<IDescriptionFinder> aDescriptionFinders) {
        itsDescriptionFinders = aDescriptionFinders;
    }

    /**
     * Returns every available plug-in in sorted order, minus those the startup decider rejects.
     * Any `RuntimeException` during discovery or sorting is logged and yields an empty list, so
     * nothing starts.
     */
    private List<IPlugInDescriptor> getApplicationStartPlugIns() {
        try {
            final Map<String, IPlugInDescriptor> plugInTable = getAvailablePlugIns();

            final String[] availablePlugInIds = sort(plugInTable, getPlugInsGraph());

            final List<IPlugInDescriptor> ret = new ArrayList<>();
            for (final String x : availablePlugInIds) {
                final IPlugInDescriptor plugInDescriptor = plugInTable.get(x);

                // Nur PlugIns übernehmen, die beim Start gestartet werden
                if (isPlugInStartedOnStartup(plugInDescriptor)) {
                    ret.add(plugInDescriptor);
                }
            }
            return ret;
        } catch (final RuntimeException e) {
            LOGGER.error("Fehler in den PlugIns: " + e, e);
            return Collections.emptyList();
        }
    }

    /**
     * Sorts the plug-in ids with a comparator built from the requirement graph. `startPlugIns`
     * depends on this order putting required plug-ins ahead of the plug-ins that need them.
     */
    private String[] sort(final Map<String, IPlugInDescriptor> plugInTable, final Topologic.Graph<String> graph) {
        final String[] availablePlugInIds = plugInTable.keySet().toArray(new String[0]);

        LOGGER.debug("PlugIn-order before sort: " + Arrays.toString(availablePlugInIds));

        Arrays.sort(availablePlugInIds, new Topologic.Comparator(graph));

        LOGGER.debug("PlugIn-order  after sort: " + Arrays.toString(availablePlugInIds));

        // The inverted graph is built only for debug output. It is used to list, for each plug-in,
        // which plug-ins transitively require it.
        if (LOGGER.isDebugEnabled()) {
            final Topologic.Graph<String> reverse = Topologic.createInvertedGraph(graph);

            for (final String availablePlugInClassName : availablePlugInIds) {
                LOGGER.debug(" plugin '" + availablePlugInClassName + "' requires "
                        + Arrays.toString(Topologic.getDeepDeps(availablePlugInClassName,
                                graph).toArray())
                        + ".");
                LOGGER.debug(" plugin '" + availablePlugInClassName + "' is required by "
                        + Arrays.toString(Topologic.getDeepDeps(availablePlugInClassName,
                                reverse).toArray())
                        + ".");
            }
        }
        return availablePlugInIds;
    }

    /**
     * Returns the trimmed bean sources from PlugInContext (entries split at commas); an empty list if the
     * annotation, the attribute or the class is missing.
     */
    private List<String> getContextSources(final IPlugInDescriptor aDescriptor) {
        try {
            LOGGER.debug("getContextSources()");
            final ArrayList<String> ret = new ArrayList<>();
            getStartupLogger().info("Processing PlugIn Metadata...");

            final String className = aDescriptor.getPlugInId();
            getStartupLogger().info("Processing PlugIn Metadata (" + className + ")...");
            try {
                final Class<? extends PlugIn> plugInClass = PlugInUtils.getPlugInClass(aDescriptor);

                if (plugInClass.isAnnotationPresent(PlugInContext.class)) {
                    final PlugInContext x = plugInClass.getAnnotation(PlugInContext.class);
                    // Each entry may itself list several sources, separated by commas.
                    for (final String beans : x.beans()) {
                        if (StringUtils.isNotBlank(beans)) {
                            // Splitting drops empty pieces, and each piece is trimmed. For
                            // example, the entries {"a.xml, b.xml", " ", "c.xml"} give [a.xml,
                            // b.xml, c.xml], because the blank entry is skipped entirely.
                            final String[] ctxs = StringUtils.split(beans, ",");
                            for (String context : ctxs) {
                                context = StringUtils.trim(context);
                                ret.add(context);
                            }
                        }
                    }
                }
            } catch (final ClassNotFoundException e) {
                // If the class cannot be loaded, the error is logged and an empty list is
                // returned, so the caller falls back to the default context.
                LOGGER.error("Object of class " + className + " cannot be instantiated.", e);
            }

            return ret;
        } catch (final RuntimeException e) {
            LOGGER.error("Fehler in den PlugIns: " + e, e);
            return Collections.emptyList();
        }
    }

    /**
     * Finders are returned in this order: class path (base dir plus the JVM class path), bean XML,
     * then one per extension folder. Discovery stores results by id, so a later finder replaces an
     * earlier one for the same id.
     */
    private List<IPlugInFinder> getPlugInFinders() {
        final List<IPlugInFinder> finders = new ArrayList<>();
        
        final ClassLoader parentClassLoader = getParentClassLoader();

        try {
            // Reading the class path property may throw `SecurityException`. In that case the
            // class path finder is skipped and the others are still added.
            final String classPath = getBaseDir()
                    + File.pathSeparator
                    + System.getProperty("java.class.path");

            final PlugInClassFilesInClassPathPlugInFinder finder = new PlugInClassFilesInClassPathPlugInFinder(parentClassLoader, classPath);
            finders.add(finder);
        } catch (final SecurityException e) {
            LOGGER.info("Keine PlugIns aus dem Dateisystem lesbar.", e);
        }

        finders.add(new PlugInBeanXmlPlugInFinder(parentClassLoader));

        try {
            // Building the extension folder list can throw `SecurityException` too. That drops
            // only the extension finders.
            for (final File extensionFolder : getExtensionsFolders()) {
                finders.add(new ExtensionsFolderPlugInFinder(parentClassLoader, extensionFolder));
            }
        } catch (final SecurityException e) {
            LOGGER.info("Keine PlugIns aus dem Dateisystem lesbar.", e);
        }

        return finders;
    }

    /**
     * Serves as the parent loader for every finder. The default is the loader that holds the
     * `PlugIn` API.
     */
    protected ClassLoader getParentClassLoader() {
        return PlugIn.class.getClassLoader();
    }

    /**
     * Builds the id-keyed descriptor map. A finder that throws `ParserConfigurationException` is
     * logged and skipped while the rest continue. Each descriptor is then enriched in place.
     */
    private Map<String, IPlugInDescriptor> findAvailablePlugIns() {
        LOGGER.debug("entering");

        getStartupLogger().info("Searching for PlugIns...");

        final Map<String, IPlugInDescriptor> sum = new TreeMap<>();

        for (final IPlugInFinder finder : getPlugInFinders()) {
            try {
                final Collection<IPlugInDescriptor> found = finder.findPlugIns();
                for (final IPlugInDescriptor plugInDescriptor : found) {
                    sum.put(plugInDescriptor.getPlugInId(), plugInDescriptor);
                }
                getStartupLogger().info("Searching for PlugIns... (" + sum.size() + ")");
            } catch (final ParserConfigurationException e) {
                LOGGER.error(e, e);
            }
        }

        for (final IPlugInDescriptor plugInDescriptor : sum.values()) {
            PlugInUtils.obtainDirectDependentPlugIns(plugInDescriptor);

            final ClassLoader loader = plugInDescriptor.getLoader();
            // Each required plug-in id is passed to the extension class loader of the plug-in that
            // requires it.
            if (loader instanceof ExtensionClassLoader) {
                final ExtensionClassLoader eLoader = (ExtensionClassLoader) loader;
                final Set<String> requiredPlugInIds = plugInDescriptor.getRequiredPlugInIds();
                for (final String string : requiredPlugInIds) {
                    eLoader.addRequiredPlugIn(string);
                }
            }
        }
        // The map is published before the enrichment loop below. The loop changes the descriptors
        // themselves, not the map. Its casts require every descriptor to be a `PlugInDescriptor`.
        itsAvailablePlugIns = Collections.unmodifiableMap(sum);

        LOGGER.debug("PlugIns gefunden: " + sum.size());

        // Alle Anpassungen durchführen.
        for (final IPlugInDescriptor plugInDescriptor : sum.values()) {
            obtainDescription(plugInDescriptor);
            obtainIcon(plugInDescriptor);
            obtainServices(plugInDescriptor);
            obtainDaemon(plugInDescriptor);
            obtainDisplayName(plugInDescriptor);
        }

        LOGGER.debug("leaving");
        return sum;
    }

    /**
     * Copies the annotation's display name onto the descriptor. A missing annotation only logs a
     * warning, and a missing class only logs an error.
     */
    private void obtainDisplayName(final IPlugInDescriptor aPlugInDescriptor) {
        try {
            final Class<? extends PlugIn> clazz = PlugInUtils.getPlugInClass(aPlugInDescriptor);
            if (clazz.isAnnotationPresent(PlugInDetail.class)) {
                final PlugInDetail detail = clazz.getAnnotation(PlugInDetail.class);
                ((PlugInDescriptor) aPlugInDescriptor).setDisplayName(detail.displayName());
            } else {
                LOGGER.warn("PlugIn '" + aPlugInDescriptor + "' hat keine @PlugInDetail-Annotation.");
            }
        } catch (final ClassNotFoundException e) {
            LOGGER.error(e, e);
        }
    }

    /**
     * Copies the annotation's daemon flag. `validatePlugIns` later reads this flag to check that
     * daemon plug-ins depend only on daemon plug-ins.
     */
    private void obtainDaemon(final IPlugInDescriptor aPlugInDescriptor) {
        try {
            final Class<? extends PlugIn> clazz = PlugInUtils.getPlugInClass(aPlugInDescriptor);
            if (clazz.isAnnotationPresent(PlugInDetail.class)) {
                final PlugInDetail detail = clazz.getAnnotation(PlugInDetail.class);
                ((PlugInDescriptor) aPlugInDescriptor).setDaemon(detail.daemon());
            } else {
                LOGGER.warn("PlugIn '" + aPlugInDescriptor + "' hat keine @PlugInDetail-Annotation.");
            }
        } catch (final ClassNotFoundException e) {
            LOGGER.error(e, e);
        }

    }

    /**
     * Defaults to the working directory. It is used for the class path finder and for the default
     * extension folder.
     */
    protected File getBaseDir() {
        return new File(".");
    }

    /**
     * On first use, defaults to the absolute folder "Erweiterungen" under the base dir and caches
     * it.
     */
    private File[] getExtensionsFolders() throws SecurityException {
        if (itsExtensionsFolders == null) {
            final String defaultPlugInDirectoryName = DEFAULT_EXTENSIONS_FOLDERNAME;
            itsExtensionsFolders = new File[] {new File(getBaseDir(), defaultPlugInDirectoryName).getAbsoluteFile()};
            LOGGER.info("Extensions Folders : " + ArrayUtils.toString(itsExtensionsFolders));
        }
        return itsExtensionsFolders;
    }

    /**
     * Replaces the folder list with a single absolute folder. It has an effect only before the
     * first discovery, because the finders read it only at that point.
     */
    public void setExtensionsFolder(final String aFolder) {
        itsExtensionsFolders = new File[] { new File(aFolder).getAbsoluteFile() };
    }

    /**
     * @see    IPlugInManager#getAvailablePlugIns()
     */
    @Override
    public Map<String, IPlugInDescriptor> getAvailablePlugIns() {
        // The first call runs discovery and then validation. Every later call returns the cached
        // map until `removePlugIn` replaces it.
        LOGGER.debug("entering");

        if (itsAvailablePlugIns == null) {
            findAvailablePlugIns();
            validatePlugIns();
        }

        LOGGER.debug("leaving");
        return itsAvailablePlugIns;
    }

    /**
     * Only logs warnings and never changes or rejects anything. `visitPlugIns` is safe to call
     * here because the map is already set, so it does not trigger discovery again. For example, if
     * daemon X requires non-daemon Y, the second warning names Y.
     */
    private void validatePlugIns() {
        final Set<Map.Entry<String, IPlugInDescriptor>> entrySet = itsAvailablePlugIns.entrySet();
        final DaemonFindingPlugInVisitor visitor = new DaemonFindingPlugInVisitor();
        visitPlugIns(visitor);

        for (final Map.Entry<String, IPlugInDescriptor> entry : entrySet) {
            final String id = entry.getKey();
            final IPlugInDescriptor descriptor = entry.getValue();

            if (!itsAvailablePlugIns.keySet().containsAll(descriptor.getRequiredPlugInIds())) {
                LOGGER.warn("PlugIn '"
                        + id
                        + "' requires unknown plugins: "
                        + StringUtils.join(CollectionUtils.subtract(descriptor.getRequiredPlugInIds(),
                                itsAvailablePlugIns.keySet())
                                .toArray()));
            }
            if (descriptor.isDaemon()
                    && !visitor.getDaemonPlugInIds().containsAll(descriptor.getRequiredPlugInIds())) {
                LOGGER.warn("Daemon PlugIn '"
                        + id
                        + "' requires at least one non daemon plugin: "
                        + StringUtils.join(CollectionUtils
                                .subtract(descriptor.getRequiredPlugInIds(),
                                        visitor.getDaemonPlugInIds())
                                .toArray()));
            }
        }
        LOGGER.info("Plugin validation finished.");
    }

    private List<IDescriptionFinder> getDescriptionFinders() {
        return itsDescriptionFinders;
    }

    /**
     * Resolves the annotation's icon path as a resource of the plug-in's class loader. A missing
     * class, a missing annotation or a blank path returns without effect. An unresolved path logs
     * a warning with the loader.
     */
    private void obtainIcon(final IPlugInDescriptor aPlugInDescriptor) {
        Class<?> plugInClass;
        try {
            plugInClass = PlugInUtils.getPlugInClass(aPlugInDescriptor);
        } catch (final ClassNotFoundException e) {
            return;
        }
        if (!plugInClass.isAnnotationPresent(PlugInDetail.class)) { return; }

        final PlugInDetail annotation = plugInClass.getAnnotation(PlugInDetail.class);
        final String iconPath = annotation.icon();

        if (StringUtils.isBlank(iconPath)) {
            LOGGER.debug("no iconPath set. " + aPlugInDescriptor.getPlugInId());
            return;
        }

        final URL resource = aPlugInDescriptor.getLoader().getResource(iconPath);
        if (resource == null) {
            LOGGER.warn("iconPath '"
                    + iconPath
                    + "' could not be resolved. plugInId=" + aPlugInDescriptor.getPlugInId()
                    + "; classloader=" + aPlugInDescriptor.getLoader());

            return;
        }

        final Icon icon = new ImageIcon(resource);

        ((PlugInDescriptor) aPlugInDescriptor).setIcon(icon);
    }

    /**
     * Finders are tried in list order, and the first non-blank description is kept. Any
     * `Throwable` from a finder is logged at debug level, and the next finder is tried.
     */
    protected void obtainDescription(final IPlugInDescriptor aPlugInDescriptor) {

        final List<IDescriptionFinder> descriptionProviders = getDescriptionFinders();
        for (final IDescriptionFinder descriptionProvider : descriptionProviders) {
            try {
                final String desc = descriptionProvider.findDescription(aPlugInDescriptor);
                if (StringUtils.isNotBlank(desc)) {
                    ((PlugInDescriptor) aPlugInDescriptor).setDescription(desc);
                    return;
                }
            } catch (final Throwable t) {
                LOGGER.debug(t, t);
            }
        }
    }

    /**
     * Liefert einen Graphen mit den Abhängigkeiten (Kanten) der verfügbaren PlugIns. Ohne
     * Abhängigkeiten stehen nur die PlugInIds drin.
     *
     * @return <b>(PlugInId, (Set.PlugInId))</b>
     */
    @Override
    public Topologic.Graph<String> getPlugInsGraph() {

        // Maps each id to its required ids, using an empty set when the descriptor returns null.
        // For example, A requiring B gives {A=[B], B=[]}. The `Validate` check fails if two
        // descriptors report the same id.
        final Collection<IPlugInDescriptor> descriptors = getAvailablePlugIns().values();

        final Set<String> localPlugInIds = new TreeSet<>();
        for (final IPlugInDescriptor piDesc : descriptors) {
            localPlugInIds.add(piDesc.getPlugInId());
        }

        final TreeMap<String, Set<String>> map = new TreeMap<>();
        for (final IPlugInDescriptor piDesc : descriptors) {
            Set<String> requiredPlugInIds = piDesc.getRequiredPlugInIds();
            if (requiredPlugInIds == null) {
                requiredPlugInIds = Collections.emptySet();
            }

            final Set<String> put = map.put(piDesc.getPlugInId(), requiredPlugInIds);

            Validate.isTrue(put == null);
        }

        return new Topologic.MapGraph<>(map);

    }

    /**
     * @see seeme.system.plugin.IPlugInManager#getDescriptor(String)
     */
    @Override
    public IPlugInDescriptor getDescriptor(final String aPlugInId) {
        // Triggers discovery if needed. An unknown id returns null.
        return getAvailablePlugIns().get(aPlugInId);
    }

    /**
     * @see seeme.system.plugin.IPlugInManager#getStartedPlugIns()
     */
    @Override
    public Map<String, PlugIn> getStartedPlugIns() {
        // Returns the live internal map. Callers writing to it change what counts as started.
        return itsStartedPlugIns;
    }

    /**
     * Service descriptors are set only for plug-ins that have the annotation, implement
     * `ServicePlugIn` and declare at least one service. All others keep their descriptor
     * unchanged.
     */
    private void obtainServices(final IPlugInDescriptor plugInDescriptor) {
        Class<?> plugInClass;

        try {
            plugInClass = PlugInUtils.getPlugInClass(plugInDescriptor);
        } catch (final ClassNotFoundException e) {
            return;
        }
        if (!plugInClass.isAnnotationPresent(PlugInDetail.class)) { return; }
        if (!ServicePlugIn.class.isAssignableFrom(plugInClass)) { return; }

        final PlugInDetail annotation = plugInClass.getAnnotation(PlugInDetail.class);
        final ServicePlugInDetail[] services = annotation.services();

        if (services == null || services.length == 0) { return; }

        final HashSet<ServiceDescriptor> descriptors = new HashSet<>(services.length);

        for (final ServicePlugInDetail spig : services) {
            descriptors.add(new ServiceDescriptor(spig.service(), spig.api(), spig.implementation()));
        }

        ((PlugInDescriptor) plugInDescriptor).setServiceDescriptors(descriptors);
    }

    /**
     * @see seeme.system.plugin.IPlugInManager#visitPlugIns(IPlugInVisitor)
     */
    @Override
    public void visitPlugIns(final IPlugInVisitor visitor) {
        // Visits every available descriptor in id order, triggering discovery on first use.
        for (final IPlugInDescriptor desc : getAvailablePlugIns().values()) {
            visitor.visit(desc);
        }
    }

    /**
     * Needs discovery to have run already and the plug-in to be shut down. Its extension class
     * loader is unregistered and closed only when the repository holds an `ExtensionClassLoader`
     * for that extension id.
     */
    public void removePlugIn(final IPlugInDescriptor aPlugInDescriptor) throws PlugInException {
        Validate.notNull(aPlugInDescriptor, "Parameter 'aPlugInDescriptor' must not be null.");

        // Nein, ohne Shutdown versagen wir
        final String aPlugInId = aPlugInDescriptor.getPlugInId();
        if (getStartedPlugIns().containsKey(aPlugInId)) { throw new PlugInException("PlugIn is running."); }

        // Nun schauen wir uns den Classloader an
        final ExtensionClassLoaderRepository impl = ExtensionClassLoaderRepository.getImpl();
        final ClassLoader classLoader = impl.getClassLoader(aPlugInDescriptor.getExtensionId());
        if (classLoader instanceof ExtensionClassLoader) {
            impl.removeClassLoader(aPlugInDescriptor.getExtensionId());
            final ExtensionClassLoader eClassLoader = (ExtensionClassLoader) classLoader;

            eClassLoader.close();
        }

        // the available map is unmodifiable, so it is replaced by a copy without the plugin
        final Map<String, IPlugInDescriptor> remainingPlugIns = new TreeMap<>(itsAvailablePlugIns);
        remainingPlugIns.remove(aPlugInId);
        itsAvailablePlugIns = Collections.unmodifiableMap(remainingPlugIns);
        itsCrashedPlugIns.remove(aPlugInId);
    }

    /**
     * Receives the startup progress messages. The default reuses the class logger.
     */
    protected Logger getStartupLogger() {
        return LOGGER;
    }

}
