package seeme.utils;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.collections.EnumerationUtils;

/**
 * 
 * this loader accesses the parent loader first and only falls back to the additional loaders 
 * if the resource cannot be retrieved via the parent loader. 
 *
 */
public class OrderClassLoader extends ClassLoader {

    /** Private member storing the additional class loaders. */
    protected final ClassLoader[] itsLoaders;

    /**
     * constructor setting the parent class loader.
     * 
     * @param parent
     *            the parent class loader.
     * @param aLoaders
     *            other class loaders which may be used for retrieving resources.
     */
    public OrderClassLoader(final ClassLoader parent, final ClassLoader... aLoaders) {
        super(parent);
        itsLoaders = aLoaders;
    }
    
    @Override
    protected Enumeration<URL> findResources(final String aName) throws IOException {

        // will never be null, see javadoc
        final Enumeration<URL> findResources = super.findResources(aName);

        final Vector<URL> complete = new Vector<URL>();

        // The parent's results come first; after them comes at most one URL from each extra
        // loader, in the order of the array.
        if (findResources != null && findResources.hasMoreElements()) {
            complete.addAll(EnumerationUtils.toList(findResources));
        }

        for (ClassLoader loader : itsLoaders) {
            // getResource returns only the first match of each extra loader, not all of its
            // resources.
            final URL resource = loader.getResource(aName);
            if (resource != null) {
                complete.add(resource);
            }
        }
        
        return complete.elements();
    }
    
    @Override
    protected URL findResource(final String name) {

        // The parent was already asked before this method runs; this loader's own lookup is tried
        // before the extra loaders.
        final URL findResource = super.findResource(name);
        if (findResource != null) {
            return findResource;
        }

        for (ClassLoader loader : itsLoaders) {

            final URL resource = loader.getResource(name);
            if (resource != null) {
                return resource;
            }

        }

        // nothing found
        return null;
    }

    @Override
    protected Class<?> findClass(final String name) throws ClassNotFoundException {

        try {
            return super.findClass(name);
        }
        catch (ClassNotFoundException cnfe) {
            
            for (ClassLoader loader : itsLoaders) {
                try {
                    // Extra loaders are asked in array order, and the first one that finds the
                    // class wins.
                    return loader.loadClass(name);
                }
                catch (ClassNotFoundException e) {
                    // try the next loader
                }
            }
            
            // class could not been found by any loader, throw the original exception
            throw cnfe;
        }         
    }

}
