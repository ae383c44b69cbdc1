/*
 * Decides whether a plug-in starts at startup by reading the PlugInStartup annotation on the
 * plug-in's class and passing the decision to a new instance of the decider type named there. A
 * missing annotation, an unset decider or a reflection failure yields false, so the plug-in is not
 * started.
 */
package seeme.system.plugin.startup;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInStartup;
import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.impl.PlugInUtils;

public class DelegateToAnnotatedStartup implements StartupDecider
{
	private static final Logger LOGGER = Logger.getLogger(DelegateToAnnotatedStartup.class);
	public boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor)
	{
		try
		{
			Class<?> plugInClazz = PlugInUtils.getPlugInClass(aPlugInDescriptor);
			if(plugInClazz.isAnnotationPresent(PlugInStartup.class)==false)
			{
				return false;
			}
			PlugInStartup annotation = plugInClazz.getAnnotation(PlugInStartup.class);
			Class<? extends StartupDecider> deciderType = annotation.startup();
			// A decider equal to the StartupDecider interface itself means no concrete decider was
			// chosen; an interface cannot be instantiated, so this is logged as an error and
			// treated as not started.
			if(deciderType == StartupDecider.class)
			{
				LOGGER.error("PlugIn "+aPlugInDescriptor+" soll eigenmächtig per Annotation entscheiden, " +
						"ob es gestartet wurde, kann dies aber nicht, das die Annotation nicht sinnvoll" +
						" belegt hat.");
				return false;
			}
			// newInstance needs an accessible no-argument constructor; failures are logged as
			// warnings by the catch blocks below and fall through to false.
			StartupDecider decider = deciderType.newInstance();
			return decider.isStartedOnStartup(aPlugInDescriptor);
		}
		catch (InstantiationException e)
		{
			LOGGER.warn(e,e);
		}
		catch (IllegalAccessException e)
		{
			LOGGER.warn(e,e);
		}
		catch (ClassNotFoundException e)
		{
			LOGGER.warn(e,e);
		}
		return false;
	}

}
