package tordalor.brainstorming;

import org.springframework.beans.factory.FactoryBean;

/**
 * Makes a bean of the given type with its no-argument constructor; Spring does not fill its
 * fields, so beans that would need the editor's windows can stand in the context without them.
 */
public class NotInjected implements FactoryBean<Object>
{
	private Class<?> itsType;

	public void setType(Class<?> aType)
	{
		itsType = aType;
	}

	public Object getObject() throws Exception
	{
		// The type needs a no-argument constructor, and setType must have been called first.
		return itsType.getDeclaredConstructor().newInstance();
	}

	public Class<?> getObjectType()
	{
		return itsType;
	}
}
