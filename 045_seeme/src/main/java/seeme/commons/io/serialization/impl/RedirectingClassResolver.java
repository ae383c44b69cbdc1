package seeme.commons.io.serialization.impl;

import java.io.ObjectStreamClass;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

import seeme.commons.io.serialization.IClassResolver;

/**
 * Default {@link IClassResolver} implementation that is used for normal classloading. The
 * only function of this resolver is to redirect classloading to a differen
 * {@link ClassLoader}. The {@link ClassLoader} will then be responsible to find classes
 * inside jars or to generate proxies on the fly.
 * 
 *
 */
public class RedirectingClassResolver implements IClassResolver {

    //////////////////////////////////////////////////////////////////
    // Constants

    /** Instance of the log4j logger. */
    private static final Logger LOGGER = Logger.getLogger(RedirectingClassResolver.class);


    //////////////////////////////////////////////////////////////////
    // Private member variables


    /** The {@link ClassLoader} to be used. */
    private final ClassLoader itsClassLoader;


    //////////////////////////////////////////////////////////////////
    // Constructor


    /**
     * Creates a new resolver instance using the provided {@link ClassLoader}.
     * 
     * @param aClassLoader The new {@link ClassLoader}
     */
    public RedirectingClassResolver(final ClassLoader aClassLoader) {
        super();

        // Failing here on a null loader keeps canResolve and resolve from failing later, when a
        // stream is already being read.
        Validate.notNull(aClassLoader, "Parameter 'aClassLoader' must not be null.");

        itsClassLoader = aClassLoader;
    }


    //////////////////////////////////////////////////////////////////
    // Public methods


    /* (non-Javadoc)
     * @see seeme.commons.io.serialization.IClassResolver#canResolve(java.io.ObjectStreamClass)
     */
    public boolean canResolve(final ObjectStreamClass aStreamClass) {
        boolean retval = false;
        try {
            // The class is looked up without being initialized, and only whether it is found
            // matters here. Loading it may still cache it in the class loader.
            Class.forName(aStreamClass.getName(), false, itsClassLoader);
            retval = true;
        } catch (final ClassNotFoundException ex) {
            retval = false;
        } catch (final SecurityException e) {
            LOGGER.info(e, e);
            retval = false;
        }

        return retval;
    }


    /* (non-Javadoc)
     * @see seeme.commons.io.serialization.IClassResolver#resolve(java.io.ObjectStreamClass)
     */
    public Class<?> resolve(final ObjectStreamClass aStreamClass) throws ClassNotFoundException {
        // Not catching here lets ClassNotFoundException reach the caller, unlike canResolve, which
        // turns it into false.
        final Class<?> clazz = Class.forName(aStreamClass.getName(), false, itsClassLoader);

        return clazz;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The reflective helpers use the fields, which here means only the class loader. Two
        // resolvers over the same loader are therefore equal and hash alike.
        return HashCodeBuilder.reflectionHashCode(this);
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object aObj) {
        return EqualsBuilder.reflectionEquals(this, aObj);
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }


}
