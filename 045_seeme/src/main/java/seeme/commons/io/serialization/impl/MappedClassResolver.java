package seeme.commons.io.serialization.impl;

import java.io.ObjectStreamClass;
import java.util.Map;
import java.util.TreeMap;

import seeme.commons.io.serialization.IClassResolver;

/**
 * {@link IClassResolver} that resolves classes through an explicit mapping from class names
 * to types.
 */
public class MappedClassResolver implements IClassResolver {


    //////////////////////////////////////////////////////////////////
    // Private member variables


    /** The mapping from class names to the types they resolve to. */
    private Map<String, Class<?>> itsMap = new TreeMap<String, Class<?>>();


    //////////////////////////////////////////////////////////////////
    // Public methods


    /**
     * Adds a mapping from the given class name to the given type.
     * 
     * @param aClassName the class name as found in the stream
     * @param aType the type to resolve to
     */
    public void addMapping(final String aClassName, final Class<?> aType) {
        itsMap.put(aClassName, aType);

    }


    /* (non-Javadoc)
     * @see seeme.commons.io.serialization.IClassResolver#canResolve(java.io.ObjectStreamClass)
     */
    public boolean canResolve(final ObjectStreamClass aStreamClass) {
        // Matching is by exact name only. A name added with a null type still counts as
        // resolvable, and resolve then returns null.
        return itsMap.containsKey(aStreamClass.getName());
    }


    /* (non-Javadoc)
     * @see seeme.commons.io.serialization.IClassResolver#resolve(java.io.ObjectStreamClass)
     */
    public Class<?> resolve(final ObjectStreamClass aStreamClass) throws ClassNotFoundException {
        // Returns null for an unmapped name instead of throwing, so callers should check
        // canResolve first.
        return itsMap.get(aStreamClass.getName());
    }


    /**
     * Replaces the whole mapping.
     * 
     * @param aMap the new mapping
     */
    public void setMap(final Map<String, Class<?>> aMap) {
        // The given map replaces the default TreeMap as it is, so later calls to addMapping write
        // into the caller's map. Passing null makes every lookup fail with NullPointerException.
        itsMap = aMap;
    }


}
