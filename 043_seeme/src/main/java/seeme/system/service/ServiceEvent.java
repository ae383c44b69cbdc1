/*
 * Event that carries the affected service as its source, together with the service id string, the
 * registration properties and a type code.
 */
package seeme.system.service;

import java.util.EventObject;
import java.util.Properties;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ServiceEvent<T> extends EventObject
{
	private static final long serialVersionUID = 4087298433127387414L;

	/**
	 * The type codes are distinct bit values 1, 2 and 4; DefaultServiceManager fires only
	 * REGISTERED and UNREGISTERED.
	 */
	public final static int REGISTERED = 1;

	public final static int MODIFIED = 2;

	public final static int UNREGISTERED = 4;

	private final int itsType;

	private final String itsClazz;

	private final Properties itsProperties;
	
	public ServiceEvent(int aType, T aSource, String aClazz,Properties aProperties)
	{
		super(aSource);
		itsType = aType;
		itsClazz = aClazz;
		itsProperties = aProperties;
	}

	public Properties getProperties()
	{
		return itsProperties;
	}
	
	public int getType()
	{
		return itsType;
	}

	public T getService()
	{
		// Unchecked cast: a mismatched T shows up as a ClassCastException where the caller uses
		// the result, not here.
		T service = (T) getSource();
		return service;
	}

	public String getClazz()
	{
		return itsClazz;
	}
	
	public String toString()
	{
		// The true argument includes transient fields in the reflective output.
		return ToStringBuilder.reflectionToString(this,ToStringStyle.DEFAULT_STYLE,true);
	}

	
}
