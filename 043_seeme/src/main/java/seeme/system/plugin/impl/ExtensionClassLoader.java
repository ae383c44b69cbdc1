package seeme.system.plugin.impl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarFile;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.system.plugin.IClassLoaderRepository;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;

/**
 * Dieser ClassLoader setzt sich wie folgt zusammen:
 * <ol>
 * <li> BootstrapClassLoader als Parent
 * <li> Attached urls zum laden der Klassen und Resourcen des PlugIns.
 * </ol>
 */
public class ExtensionClassLoader extends URLClassLoader
{
    /**
     * Logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(ExtensionClassLoader.class);

    /**
     * Required plugin ids move over into extension ids lazily through resolve(), after which they
     * leave itsRequiredPlugIns.
     */
    private final String itsExtensionId;
    private final Set<String> itsRequiredExtensions;
    private final Set<String> itsRequiredPlugIns;
    /**
     * The real delegation parent; the superclass gets null so the JVM bootstrap loader is its
     * parent.
     */
    private final ClassLoader itsParent;
    /**
     * Kept separately for findLibrary and toString, which walk these URLs directly.
     */
    private final URL[] itsUrls;

    private final IPlugInManager itsPlugInManager;

    private IClassLoaderRepository itsClassLoaderRepository;

    /**
     * @param aExtensionId darf nicht null sein
     * @param urls darf nicht null oder emtpy sein
     */
    ExtensionClassLoader(IClassLoaderRepository aClassLoaderRepository,
                         IPlugInManager aPlugInManager,
                         final ClassLoader aParent,
                         String aExtensionId,
                         URL... urls)
    {
        // bootstrap classloader als parent
        super(urls, null);

        // The repository is stored before validation; the other arguments are checked first.
        itsClassLoaderRepository = aClassLoaderRepository;

        Validate.notNull(aParent, "Parameter 'aParent' must not be empty.");
        Validate.notEmpty(aExtensionId, "Parameter 'aExtensionId' must not be empty.");
        Validate.notEmpty(urls, "Parameter 'urls' must not be empty.");

        itsPlugInManager = aPlugInManager;

        itsUrls = urls;
        itsParent = aParent;
        itsExtensionId = aExtensionId;
        itsRequiredExtensions = new TreeSet<>();
        itsRequiredPlugIns = new TreeSet<>();
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * <em>threading</em> synchronized
     * </p>
     */
    @Override
    protected synchronized Class<?> loadClass(String aClassName, boolean resolve) throws ClassNotFoundException
    {
        // Runs under this loader's lock, with the repository always enabled; the repository is
        // skipped only when the package-private overload is called directly.
        return loadClass(aClassName, resolve, true);
    }

    /**
     * Lädt die Klasse mit optionaler Beachtung des Repository.
     *
     * @param aClassName {@code String} The <a href="#binary-name">binary name</a> of the class
     * @param resolve If {@code true} then resolve the class
     * @param delegateToRepository soll die ClassLoaderRepository befragt werden oder nicht.
     * @return Resulting {@code Class} object
     * @throws ClassNotFoundException falls Klasse nicht gefunden.
     */
    Class<?> loadClass(String aClassName, boolean resolve, boolean delegateToRepository) throws ClassNotFoundException
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Loader '" + itsExtensionId + "' soll Klasse '" + aClassName + "' laden. "
                    + (delegateToRepository ? "ggf. MIT" : "OHNE") + " Repository.");
        }

        // Su#1 schaue im Cache
        Class<?> clazz = findLoadedClass(aClassName);
        if (clazz != null)
        {
            if(LOGGER.isDebugEnabled())
            {
                LOGGER.debug("found '" + aClassName + "' in local cache of " + this);
            }
            return (resolveClass(clazz, resolve));
        }

        // Su#2 lasse beim unmittelbaren parent suchen
        try
        {
            // Classes visible through the given parent win over this plugin's own jars, so shared
            // types keep one identity.
            clazz = itsParent.loadClass(aClassName);
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("found '" + aClassName + "' using parent. cl = " + clazz.getClassLoader());
            }
            return (resolveClass(clazz, resolve));
        }
        catch (ClassNotFoundException e)
        {
            LOGGER.trace(e, e);
        }
        catch (NoClassDefFoundError e)
        {
            // NoClassDefFoundError is caught as well, so a broken chain in the parent falls
            // through to the next source instead of failing.
            LOGGER.trace(e, e);
        }


        // Su#3 such innerhalb dieses classloaders
        try
        {
            // With a null superclass parent this searches only the bootstrap loader and then this
            // loader's own URLs.
            clazz = super.loadClass(aClassName, resolve);
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("found '" + aClassName + "' using url cl=" + clazz.getClassLoader());
            }
            return (resolveClass(clazz, resolve));
        }
        catch (ClassNotFoundException e)
        {
            LOGGER.trace(e, e);
        }
        catch (NoClassDefFoundError e)
        {
            LOGGER.trace(e, e);
        }

        // Su#4 such beim repository
        if (delegateToRepository)
        {
            try
            {
                // The search context is this loader's required extensions; reading them may first
                // resolve pending plugin ids.
                clazz = getRepository().loadClass(aClassName, getRequiredExtensions(), itsExtensionId);
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("found '" + aClassName + "' in repository. cl = " + clazz.getClassLoader());
                }
                return (resolveClass(clazz, resolve));
            }
            catch (ClassNotFoundException e)
            {
                // Rebuilt with the context in the message for diagnosis, keeping the original
                // stack trace.
                ClassNotFoundException cnfe = new ClassNotFoundException(aClassName +
                        " (rep: " + getRequiredExtensions() + "|" + getRequiredPlugIns() + ")");
                cnfe.setStackTrace(e.getStackTrace());
                throw cnfe;
            }
            catch (NoClassDefFoundError e)
            {
                NoClassDefFoundError ncdfe = new NoClassDefFoundError(aClassName +
                        " (rep: " + getRequiredExtensions() + "|" + getRequiredPlugIns() + ")");
                ncdfe.setStackTrace(e.getStackTrace());
                throw ncdfe;
            }
        }

        // Reached only when delegation is off, so callers can tell this from a failed repository
        // search.
        throw new ClassNotFoundException(aClassName + " (no rep)");
    }


    /**
     * Turns each required plugin id whose descriptor and ExtensionClassLoader already exist into
     * an extension id; the rest stay pending for a later call.
     */
    private void resolve()
    {
        LOGGER.debug("Resolving required PlugIns to Extensions." + itsRequiredPlugIns);

        // Without a plug-in manager nothing can be resolved yet; the ids stay pending.
        if (getPlugInManager() == null)
        {
            return;
        }

        Iterator<String> iter = itsRequiredPlugIns.iterator();
        while (iter.hasNext())
        {
            String plugInId = iter.next();
            IPlugInDescriptor bundle = getPlugInManager().getDescriptor(plugInId);
            if (bundle != null)
            {
                ClassLoader cl = bundle.getLoader();
                if(cl instanceof ExtensionClassLoader)
                {
                    itsRequiredExtensions.add(((ExtensionClassLoader)cl).getExtensionId());
                    // Removing through the iterator is the only way to drop entries while
                    // iterating without a ConcurrentModificationException.
                    iter.remove();
                }
            }
        }
    }

    private Class<?> resolveClass(Class<?> clazz, boolean resolve)
    {
        if (resolve)
        {
            resolveClass(clazz);
        }
        return clazz;
    }

    /**
     * {@inheritDoc}
     * In dieser Implementierung wird immer im Repository gesucht.
     * @see #findResource(String, boolean)
     */
    @Override
    public URL findResource(String aName)
    {
        return findResource(aName, true);
    }

    /**
     * Methode, die {@link #findResource(String)} unterstützt.
     *
     * @param aName Name der Resource
     * @param delegateToRepository if false dann nie in ClassLoaderRepository nachfragen.
     * @return URL der Resource oder null
     */
    URL findResource(String aName, boolean delegateToRepository)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Loader '" + itsExtensionId + "' soll Resource '" + aName + "' laden. "
                    + (delegateToRepository ? "ggf. MIT" : "OHNE") + " Repository.");
        }

        // su#1 such im parentClassLoader
        URL url = itsParent.getResource(aName);
        if (null != url)
        {
            LOGGER.debug("found '" + aName + "' using parent. url = " + url.toExternalForm());
            return url;
        }
        LOGGER.debug("not found '" + aName + "' using parent.");

        // su#2 such in den url's
        url = super.findResource(aName);
        if (null != url)
        {
            LOGGER.debug("found '" + aName + "' using super (urls). url = " + url.toExternalForm());
            return url;
        }
        LOGGER.debug("not found '" + aName + "' using super (urls).");

        if(delegateToRepository)
        {
            // su#3 es muss ein delegaterter Aufruf sein
            url = getRepository().getResource(aName, getRequiredExtensions(), itsExtensionId);
            if (null != url)
            {
                LOGGER.debug("found '" + aName + "' using repository. url = " + url.toExternalForm());
                return url;
            }
            LOGGER.debug("not found '" + aName + "' using repository.");
        }

        return null;
    }

    /**
     * {@inheritDoc}
     * Sucht zuerst in den ClassLoadern der benötigten Extensions, danach in den eigenen urls.
     */
    @Override
    public Enumeration<URL> findResources(String aName) throws IOException
    {
        Vector<URL> urls = new Vector<>();

        for (String otherExtension : getRequiredExtensions())
        {

            ClassLoader classLoader = getClassLoader(otherExtension);

            if (classLoader == null)
            {
                // A required extension without a loader fails the whole call, while a failure
                // inside one loader below is only logged.
                throw new IOException("required-plugin '" + otherExtension + "' not loaded.");
            }

            try
            {
                Enumeration<URL> resource = classLoader.getResources(aName);
                CollectionUtils.addAll(urls, resource);
            }
            catch (Throwable t)
            {
                // Fehler einer einzelnen Extension werden nur geloggt
                LOGGER.debug(t, t);
            }
        }
        // Results from required extensions come before this loader's own, which reverses the order
        // used by findResource.
        Enumeration<URL> direct = super.findResources(aName);
        CollectionUtils.addAll(urls, direct);

        return urls.elements();
    }

    private ClassLoader getClassLoader(String aExtensionId){
        return getRepository().getClassLoader(aExtensionId);
    }

    /**
     * getter für den PlugInManager
     * @return {@code IPlugInManager}
     */
    private IPlugInManager getPlugInManager()
    {
        return itsPlugInManager;
    }

    /**
     * Merkt sich einen benötigten PlugIn; er wird erst bei Bedarf zu einer Extension aufgelöst.
     *
     * @param aPlugInId
     */
    public void addRequiredPlugIn(String aPlugInId)
    {
        if(LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Adding PlugIn '" + aPlugInId + "' to " + this + ".");
        }
        itsRequiredPlugIns.add(aPlugInId);
    }

    /**
     * getter für extensionname
     * @return extensionname
     */
    public String getExtensionId()
    {
        return itsExtensionId;
    }

    /**
     * getter
     * @return {@code Set<String>}
     */
    Set<String> getRequiredExtensions()
    {
        //lazy register for required plug-ins
        if(!itsRequiredPlugIns.isEmpty())
        {
            resolve();
        }
        // Returns a copy, so callers cannot change the internal set.
        return new TreeSet<String>(itsRequiredExtensions);
    }

    /**
     * getter
     * @return {@code Set<String>}
     */
    Set<String> getRequiredPlugIns()
    {
        return new TreeSet<String>(itsRequiredPlugIns);
    }

    /**
     * String representation of the ExtensionClassLoader
     *
     * @return One-line human readable non-locale preferences relying string.
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        builder.append("ExtensionClassLoader");
        builder.append(" extension-id='").append(itsExtensionId).append("'");

        if (!CollectionUtils.isEmpty(itsRequiredExtensions))
        {
            builder.append(" requiredExtensions=").append(Arrays.toString(itsRequiredExtensions.toArray()));
        }

        if (!CollectionUtils.isEmpty(itsRequiredPlugIns))
        {
            builder.append(" requiredPlugIns=").append(Arrays.toString(itsRequiredPlugIns.toArray()));
        }

        if ( ! ArrayUtils.isEmpty(itsUrls))
        {
            builder.append(" urls=" + ArrayUtils.toString(itsUrls));
        }

        return builder.toString();
    }

    @Override
    protected String findLibrary(String aLibname)
    {
        return findLibrary(aLibname, true);
    }

    String findLibrary(String aLibname, boolean usingRepository)
    {
        LOGGER.debug("Loader '" + itsExtensionId + "' soll Library '" + aLibname + "' laden. "
                + (usingRepository ? "ggf. MIT" : "OHNE") + " Repository.");

        // su#1 such in den urls
        String absPath = super.findLibrary(aLibname);
        if (null != absPath)
        {
            LOGGER.debug("found library '" + aLibname + "' using super (urls). absPath = " + absPath);
            return absPath;
        }
        else
        {
            LOGGER.debug("not found library '" + aLibname + "' using super (urls).");
        }

        // su#2 such nach dem namen der urls.
        // wahrscheinlich findet sich hier bei ExtensionClassLoadern nix, aber sicherheitshalber
        final String mapped = System.mapLibraryName(aLibname);
        for (final URL url : itsUrls)
        {
            try
            {
                // Works only for file: URLs; others throw IllegalArgumentException, which is not
                // caught here, while only a URISyntaxException is logged.
                File f = new File(url.toURI());

                if (f.isDirectory())
                {
                    File f2 = new File(f, mapped);
                    if (f2.isFile())
                    {
                        return f2.getAbsolutePath();
                    }
                }
                else if (f.isFile() && f.getParentFile() != null && f.getParentFile().exists())
                {
                    f = f.getParentFile();
                    File f2 = new File(f, mapped);
                    if (f2.isFile())
                    {
                        return f2.getAbsolutePath();
                    }
                }
            }
            catch (URISyntaxException e)
            {
                LOGGER.info(e, e);
            }
        }

        // su#3 it is aviable in ClassLoaderRepository
        if(usingRepository)
        {
            absPath = getRepository().getLibrary(aLibname, getRequiredExtensions(), itsExtensionId);
            if (null != absPath)
            {
                LOGGER.debug("found library '" + aLibname + "' using repository. absPath = " + absPath);
                return absPath;
            }
            LOGGER.debug("not found library '" + aLibname + "' using repository.");
        }

        return null;
    }

    private IClassLoaderRepository getRepository()
    {
        return itsClassLoaderRepository;
    }

    @Override
    public void close()
    {
        try
        {
            Class<URLClassLoader> clazz = URLClassLoader.class;
            // Reads private JDK fields to close open jar handles; this depends on the JDK's
            // internals and may fail on newer runtimes.
            Field ucpField = clazz.getDeclaredField("ucp");
            ucpField.setAccessible(true);
            Object urlClassPath = ucpField.get(this);

            Field loadersField = urlClassPath.getClass().getDeclaredField("loaders");
            loadersField.setAccessible(true);
            Object loaderCollection = loadersField.get(urlClassPath);


            // Works on a copy taken with toArray, so changes to the live list cannot break the
            // loop.
            for(Object jarLoader : ((Collection)loaderCollection).toArray())
            {
                try
                {
                    Field jarField = jarLoader.getClass().getDeclaredField("jar");
                    jarField.setAccessible(true);
                    Object jarFile = jarField.get(jarLoader);
                    ((JarFile) jarFile).close();
                }
                catch (Throwable t)
                {
                    // if we got this far, this is probably not a JAR loader so skip it
                    LOGGER.info(t, t);
                }
            }

            Package[] packages = getPackages();

            for(Package p : packages)
            {
                LOGGER.debug(p.getName());
            }

            Class<ClassLoader> classLoaderClass = ClassLoader.class;
            Field packagesField = classLoaderClass.getDeclaredField("packages");
            packagesField.setAccessible(true);

            // Assumes the field is a HashMap; on runtimes where it is a different type the cast
            // fails and only gets logged.
            HashMap packageMap = (HashMap)packagesField.get(this);
            packageMap.clear();

        }
        catch(Throwable t)
        {
            // reflective access to JDK internals may fail; only log it
            LOGGER.info(t,t);
        }

        try
        {
            super.close();
        }
        catch (IOException e)
        {
            LOGGER.info(e, e);
        }

        LOGGER.info("closed.");
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Only logs and then calls the superclass; no resources are freed here.
        LOGGER.info("bye! " + toString());
        super.finalize();
    }
}
