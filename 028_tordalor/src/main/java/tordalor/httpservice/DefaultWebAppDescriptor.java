/*
 * Describes one web application: resource base, context path, display name and class loader, all
 * fixed at construction, plus a mutable map of servlet context attributes. Equality, hash code and
 * string form are computed by reflection over every field. Two descriptors with equal values,
 * including equal attribute maps, are therefore interchangeable.
 */
package tordalor.httpservice;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DefaultWebAppDescriptor implements IWebAppDescriptor
{
    private final String itsWarBase;
    private final String itsContextPath;
    private final String itsName;
    private final ClassLoader itsClassLoader;
    private final Map<String, Object> servletContextAttributes = new HashMap<>();

    /**
     * Three-argument form where the name defaults to the context path, so context path "/shop"
     * also gives name "/shop".
     */
    public DefaultWebAppDescriptor(ClassLoader aClassLoader, String aWarBase, String aContextPath)
    {
        itsClassLoader = aClassLoader;
        itsWarBase = aWarBase;
        itsContextPath = aContextPath;
        itsName = aContextPath;
    }

    public DefaultWebAppDescriptor(ClassLoader aClassLoader, String aWarBase, String aContextPath, String aName)
    {
        itsClassLoader = aClassLoader;
        itsWarBase = aWarBase;
        itsContextPath = aContextPath;
        itsName = aName;
    }

    @Override
    public ClassLoader getClassLoader()
    {
        return itsClassLoader;
    }

    @Override
    public String getContextPath()
    {
        return itsContextPath;
    }

    @Override
    public String getName()
    {
        return itsName;
    }

    @Override
    public String getWarBase()
    {
        return itsWarBase;
    }

    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Because the attribute map is one of the fields read here, changing attributes after a
     * descriptor is stored in a hash-based structure changes its hash.
     */
    @Override
    public int hashCode()
    {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj)
    {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    /**
     * Returns the internal map itself, not a copy, so callers' changes affect later reads and
     * equality.
     */
    @Override
    public Map<String, Object> getServletContextAttributes()
    {
        return servletContextAttributes;
    }

    /**
     * Replaces the contents rather than the reference, so maps obtained earlier from
     * getServletContextAttributes also see the new entries. A null argument throws in putAll after
     * clear has already emptied the map.
     */
    public void setServletContextAttributes(Map<String, Object> attributes)
    {
        this.servletContextAttributes.clear();
        this.servletContextAttributes.putAll(attributes);
    }
}
