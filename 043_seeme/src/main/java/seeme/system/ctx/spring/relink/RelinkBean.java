package seeme.system.ctx.spring.relink;

import java.lang.reflect.Proxy;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

import seeme.system.ctx.GenericContext;
import seeme.system.ctx.GenericContextFactory;

/**
 * A bean used to re-link a bean that is wrapped by a RelinkPostProcessor.Redir implementation.
 */
public final class RelinkBean implements InitializingBean, DisposableBean
{
	/**
	 * The name of the bean to relink.
	 */
	private String itsBeanName;
	/**
	 * The mock object.
	 */
	private Object itsNewBean;
	/**
	 * The context from which to pick the bean.
	 */
	private Class<? extends GenericContext> itsContextClass;
	/**
	 * Reference to the old bean instance.
	 */
	private Object itsOldBean;

	public void setNewBean(final Object aNewBean)
	{
		itsNewBean = aNewBean;
	}

	public void setBeanName(final String aBeanName)
	{
		itsBeanName = aBeanName;
	}

	public void setContextClass(final Class<? extends GenericContext> aContextClass)
	{
		itsContextClass = aContextClass;
	}

	/**
	 * Runs once all properties are set. The named bean must already be a proxy built by
	 * RelinkPostProcessor, or this throws; afterwards calls through that proxy reach the new bean.
	 */
	public void afterPropertiesSet() throws Exception
	{
		Validate.notNull(itsBeanName);
		Validate.notNull(itsNewBean);
		Validate.notNull(itsContextClass);
		final Object bean = GenericContextFactory.getContext(itsContextClass).getBean(itsBeanName, Object.class);
		if (Proxy.isProxyClass(bean.getClass()))
		{
			// handle proxy case
			final RelinkPostProcessor.Redir redir = (RelinkPostProcessor.Redir) Proxy.getInvocationHandler(bean);
			// get reference to old Bean
			itsOldBean = redir.getBean();
			// if old bean is interface implementor, passivate it!
			if (itsOldBean instanceof IRelinkableBean)
			{
				final IRelinkableBean relink = (IRelinkableBean) itsOldBean;
				// The old bean is passivated before the proxy is redirected, so it gets notified
				// while it is still the target.
				relink.passivate();
			}
			// After this, every caller that holds the proxy reaches the new bean without getting a
			// new reference.
			redir.setBean(itsNewBean);
		}
		else
		{
			// here we can't help!
			throw new Exception();
		}
	}

	/**
	 * Puts the old bean back behind the proxy. It relies on afterPropertiesSet having stored
	 * itsOldBean.
	 */
	public void destroy() throws Exception
	{
		final Object bean = GenericContextFactory.getContext(itsContextClass).getBean(itsBeanName, Object.class);
		if (Proxy.isProxyClass(bean.getClass()))
		{
			// handle proxy case
			final RelinkPostProcessor.Redir invocationHandler = (RelinkPostProcessor.Redir) Proxy.getInvocationHandler(bean);
			// The proxy points back at the old bean before that bean is reactivated, the reverse
			// of the order used on the way in.
			invocationHandler.setBean(itsOldBean);
			if (itsOldBean instanceof IRelinkableBean)
			{
				final IRelinkableBean relink = (IRelinkableBean) itsOldBean;
				relink.reactivate();
			}
			// Clears the reference so that a second destroy would set the proxy target to null.
			itsOldBean = null;
		}
		else
		{
			// here we can't help!
			throw new Exception();
		}
	}
}
