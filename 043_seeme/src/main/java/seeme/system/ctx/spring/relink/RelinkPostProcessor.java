package seeme.system.ctx.spring.relink;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.ReflectionUtils;

/**
 * Reference implementation for a {@link BeanPostProcessor} that wraps a declared class into a redirecting object.
 * The resulting proxy object will carry a reference to the declared bean, which then in turn is forwarding all
 * its method calls using reflection.
 * <p>This allows to re-link a running/completed bean and replace it by a new instance, without the need to leave
 * a hole or cut-out in the hierarchy of one thread that is already running.
 */
public class RelinkPostProcessor implements BeanPostProcessor
{
	private static final Logger LOGGER = Logger.getLogger(RelinkPostProcessor.class);
	/**
	 * Invocation handler that sends every proxy call on to the current target, which can be
	 * swapped through setBean.
	 */
	public static class Redir implements InvocationHandler
	{
		private Object itsBean;
		private Redir(final Object aBean)
		{
			Validate.notNull(aBean);
			itsBean = aBean;
		}

		@Override
		public Object invoke(final Object aProxy, final Method aMethod, final Object[] aArgs) throws Throwable
		{
			// search a method with same name and same parameters in object with that const ref
			final Method findMethod = ReflectionUtils.findMethod(itsBean.getClass(), aMethod.getName(), aMethod.getParameterTypes());
			// Lookup is by name and parameter types on the current target's class, so a
			// replacement must have methods with matching signatures. If it does not, findMethod
			// is null and the call fails.
			ReflectionUtils.makeAccessible(findMethod);
			try
			{
				final Object ret = findMethod.invoke(itsBean, aArgs);
				return ret;
			}
			// this one is thrown, if the invoked method itself throws something
			catch (final InvocationTargetException e)
			{
				// Rethrows the target's own exception so callers see the same exception as a
				// direct call would give.
				final Throwable targetException = e.getTargetException();
				throw targetException;
			}
		}

		public Object getBean()
		{
			return itsBean;
		}
		public void setBean(final Object aNewBean)
		{
			itsBean = aNewBean;
		}
	}

	/**
	 * Only beans whose names are listed here get wrapped. An empty list leaves every bean
	 * unchanged.
	 */
	private List<String> itsBeanNames = new ArrayList<String>();

	@Override
	public Object postProcessBeforeInitialization(final Object aBean, final String aBeanName) throws BeansException
	{
		return aBean;
	}

	@Override
	public Object postProcessAfterInitialization(final Object aBean, final String aBeanName) throws BeansException
	{
		if (itsBeanNames.contains(aBeanName))
		{
			// warn if bean has a superclass, as only its interfaces can be redirected using dynamic proxies
			if (aBean.getClass().getSuperclass() != Object.class)
			{
				LOGGER.warn("Bean cannot be hidden behind interfaces, as it extends a superclass.");
			}
			// replace bean by interface redirector
			final List<Class<?>> allInterfaces = ClassUtils.getAllInterfaces(aBean.getClass());
			final Object newProxyInstance =
					Proxy.newProxyInstance(aBean.getClass().getClassLoader(), allInterfaces.toArray(new Class[0]), new Redir(aBean));
			return newProxyInstance;
		}
		else
		{
			return aBean;
		}
	}

	public void setBeanNames(final List<String> aBeanNames)
	{
		itsBeanNames = aBeanNames;
	}
}
