/*
 * Redirecting factory bean whose target lives in a plug-in's context. The context type and bean
 * name are injected as properties, and each lookup resolves the context through
 * GenericContextFactory and unwraps its BeanFetcher handler to reach the backing bean factory.
 */
package seeme.system.ctx.spring.xml;

import java.lang.reflect.Proxy;

import org.springframework.beans.factory.BeanFactory;

import seeme.system.ctx.GenericContext;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.spring.BeanFetcher;

public class InnerPlugInRedirectingFactoryBean extends RedirectingFactoryBean
{
	private String itsTargetBeanName;
	private Class<? extends GenericContext> itsTargetContextType;

	public void setTargetContextType(final Class<? extends GenericContext> aTargetContextType)
	{
		itsTargetContextType = aTargetContextType;
	}

	public void setTargetBeanName(final String aTargetBeanName)
	{
		itsTargetBeanName = aTargetBeanName;
	}

	@Override
	public String getTargetBeanName()
	{
		return itsTargetBeanName;
	}

	@Override
	protected BeanFactory getBeanFactory()
	{
		// The context is not cached, so setTargetContextType must have been called before any
		// lookup.
		final GenericContext context = GenericContextFactory.getContext(itsTargetContextType);
		final BeanFetcher ih = (BeanFetcher) Proxy.getInvocationHandler(context);
		return ih.getBeanFactory();
	}
}
