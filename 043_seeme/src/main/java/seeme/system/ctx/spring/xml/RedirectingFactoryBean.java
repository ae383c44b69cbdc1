/*
 * Spring factory bean that exposes, under a local name, a bean held by another bean factory.
 * getObject, getObjectType and isSingleton each ask the subclass for that factory and the target
 * name, then delegate to the factory.
 */
package seeme.system.ctx.spring.xml;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.FactoryBean;

public abstract class RedirectingFactoryBean implements FactoryBean<Object>
{
	@Override
	public Object getObject() throws Exception
	{
		return getBeanFactory().getBean(getTargetBeanName());
	}

	protected abstract BeanFactory getBeanFactory();

	protected abstract String getTargetBeanName();

	@Override
	public Class<?> getObjectType()
	{
		final String beanName = getTargetBeanName();
		return getBeanFactory().getType(beanName);
	}

	@Override
	public boolean isSingleton()
	{
		final String beanName = getTargetBeanName();
		return getBeanFactory().isSingleton(beanName);
	}
}
