package tordalor.httpservice;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A web server by name and port. Equality and hash code cover both fields, so a descriptor built
 * again from the same values unregisters the one registered before.
 */
public class DefaultWebServerDescriptor implements IWebServerDescriptor
{
    private final String itsName;
    private final int itsPort;

    public DefaultWebServerDescriptor(String aName, int aPort)
    {
        itsName = aName;
        itsPort = aPort;
    }

    @Override
    public String getName()
    {
        return itsName;
    }

    @Override
    public int getPort()
    {
        return itsPort;
    }

    @Override
    public String toString()
    {
        // Lists every field, so name and port both show in logs.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode()
    {
        // Covers every field, like equals below; a field added later changes which descriptors
        // count as equal.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj)
    {
        // ("Jetty", 8081) equals another ("Jetty", 8081), but not ("Jetty", 8080).
        return EqualsBuilder.reflectionEquals(this, obj);
    }
}
