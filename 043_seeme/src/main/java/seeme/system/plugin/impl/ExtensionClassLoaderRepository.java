package seeme.system.plugin.impl;

import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.IClassLoaderRepository;
import seeme.system.plugin.IPlugInManager;

/**
 * Holds the class loaders of the extensions (see {@link ExtensionsFolderPlugInFinder}) by
 * their extension ids, and lets a loader find classes, resources and libraries in the
 * extensions it requires.
 */
public final class ExtensionClassLoaderRepository implements IClassLoaderRepository
{
    private static final Logger LOGGER = Logger.getLogger(ExtensionClassLoaderRepository.class);

    /**
     * One instance per class loader of this class, handed out as both views by getInstance and
     * getImpl.
     */
    private static final ExtensionClassLoaderRepository INSTANCE = new ExtensionClassLoaderRepository();

    /**
     * Concurrent map, so lookups need no lock. Null ids are rejected by the map with a
     * NullPointerException.
     */
    private final Map<String, ExtensionClassLoader> itsClassLoaders = new ConcurrentHashMap<>();

    private ExtensionClassLoaderRepository()
    {
    }

    /**
     * @return the repository, as seen by users of extension classes
     */
    public static IClassLoaderRepository getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the repository, with the methods that manage the loaders
     */
    public static ExtensionClassLoaderRepository getImpl()
    {
        return INSTANCE;
    }

    /**
     * Creates the loader of an extension and keeps it under the extension id, replacing a
     * loader kept before under that id.
     *
     * @param aParent loader that the extension's loader asks first
     * @param aExtensionId id of the extension
     * @param aUrls class path of the extension
     * @return the new loader
     */
    ExtensionClassLoader createClassLoader(ClassLoader aParent, String aExtensionId, URL... aUrls)
    {
        // The plug-in manager is read once, now; it is null if no system context is registered
        // yet.
        ExtensionClassLoader loader = new ExtensionClassLoader(this, getPlugInManager(), aParent, aExtensionId, aUrls);
        // A replaced loader is not closed here; the map only drops it.
        ExtensionClassLoader previous = itsClassLoaders.put(aExtensionId, loader);
        if (previous != null)
        {
            LOGGER.warn("Extension '" + aExtensionId + "' registered again; replacing " + previous);
        }
        LOGGER.debug("registered " + loader);
        return loader;
    }

    /**
     * Forgets the loader of an extension; closing it is left to the caller.
     *
     * @param aExtensionId id of the extension
     */
    public void removeClassLoader(String aExtensionId)
    {
        // An unknown id is ignored.
        itsClassLoaders.remove(aExtensionId);
    }

    @Override
    public ClassLoader getClassLoader(String aExtensionId)
    {
        Validate.notNull(aExtensionId, "Parameter 'aExtensionId' must not be null.");
        return itsClassLoaders.get(aExtensionId);
    }

    /**
     * The required extensions are asked in their order, each without going back to the
     * repository, so no cycle between extensions can loop.
     */
    @Override
    public Class<?> loadClass(String aFQClassName, Set<String> aRequiredExtensions, String aCallerExtensionId)
            throws ClassNotFoundException
    {
        Validate.notNull(aRequiredExtensions, "Parameter 'aRequiredExtensions' must not be null.");
        // The set's iteration order decides which extension wins when two hold the same class. The
        // first hit returns, and an extension that is not loaded is skipped.
        for (String extensionId : aRequiredExtensions)
        {
            ExtensionClassLoader loader = itsClassLoaders.get(extensionId);
            if (loader == null)
            {
                LOGGER.debug("Extension '" + extensionId + "' required by '" + aCallerExtensionId + "' is not loaded.");
                continue;
            }
            try
            {
                return loader.loadClass(aFQClassName, false, false);
            }
            catch (ClassNotFoundException e)
            {
                // A miss in one extension is expected; it is logged at trace only, and the next
                // extension is tried.
                LOGGER.trace(e, e);
            }
        }
        // Reached only after every required extension has missed; the message names the caller.
        throw new ClassNotFoundException(aFQClassName + " (caller: " + aCallerExtensionId + ")");
    }

    @Override
    public URL getResource(String aResource, Set<String> aRequiredExtensions, String aCallerExtensionId)
    {
        for (String extensionId : aRequiredExtensions)
        {
            ExtensionClassLoader loader = itsClassLoaders.get(extensionId);
            if (loader != null)
            {
                URL url = loader.findResource(aResource, false);
                if (url != null)
                {
                    return url;
                }
            }
        }
        // Null when no required extension holds the resource. The caller's own loader is not asked
        // here.
        return null;
    }

    @Override
    public String getLibrary(String aLibname, Set<String> aRequiredExtensions, String aCallerExtensionId)
    {
        Validate.notNull(aRequiredExtensions, "Parameter 'aRequiredExtensions' must not be null.");
        for (String extensionId : aRequiredExtensions)
        {
            ExtensionClassLoader loader = itsClassLoaders.get(extensionId);
            if (loader != null)
            {
                String path = loader.findLibrary(aLibname, false);
                if (path != null)
                {
                    // As with classes, the first required extension that knows the library wins.
                    return path;
                }
            }
        }
        return null;
    }

    /**
     * @return the plug-in manager of the system context, or null while there is none
     */
    private IPlugInManager getPlugInManager()
    {
        SystemContext context = GenericContextFactory.getContext(SystemContext.class);
        // Null before a system context is registered.
        return context == null ? null : context.getPlugInManager();
    }
}
