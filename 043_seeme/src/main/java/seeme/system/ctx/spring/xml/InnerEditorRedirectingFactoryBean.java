/*
 * Redirecting factory bean whose target is the bean named by targetBeanName in the root
 * application context, which TordalorNamespaceHandler resolves again on every call.
 */
package seeme.system.ctx.spring.xml;

import org.springframework.beans.factory.BeanFactory;

public class InnerEditorRedirectingFactoryBean extends RedirectingFactoryBean
{
	private String itsTargetBeanName;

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
		return TordalorNamespaceHandler.getRootApplicationContext();
	}
}
