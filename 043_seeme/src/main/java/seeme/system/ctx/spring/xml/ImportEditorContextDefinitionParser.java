/*
 * Copies bean names from the root application context, which TordalorNamespaceHandler supplies,
 * into the registry of the context being parsed. Each name becomes a definition of
 * InnerEditorRedirectingFactoryBean that fetches the bean of the same name from the root context
 * whenever it is asked. The bean instance therefore stays owned by the root context, while the
 * local name is usable here. Parsing only registers definitions and returns null, so the XML
 * element itself produces no bean.
 */
package seeme.system.ctx.spring.xml;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.AbstractXmlApplicationContext;
import org.w3c.dom.Element;

public class ImportEditorContextDefinitionParser implements BeanDefinitionParser
{
	private static final Logger LOGGER = Logger.getLogger(ImportEditorContextDefinitionParser.class);
	@Override
	public AbstractBeanDefinition parse(final Element aElement, final ParserContext aParserContext)
	{
		// Without a system context nothing can be imported, so the element is ignored.
		final AbstractXmlApplicationContext rootApplicationContext = TordalorNamespaceHandler.getRootApplicationContext();
		if (rootApplicationContext == null)
		{
			return null;
		}
		final String[] names = ((AbstractApplicationContext) rootApplicationContext).getBeanDefinitionNames();
		for (final String name : names)
		{
			// Names that are already registered in this registry keep their local definition and
			// are not overwritten.
			if (aParserContext.getRegistry().isBeanNameInUse(name))
			{
				LOGGER.debug("Bean with name '" + name + "' already defined.  Bean is not registered in context.");
			}
			else
			{
				final BeanDefinition existingBeanDefinition =
						((AbstractApplicationContext) rootApplicationContext).getBeanFactory().getBeanDefinition(name);
				// Only beans in the application role are imported, so support and infrastructure
				// beans of the root context stay private to it.
				if (existingBeanDefinition.getRole() != BeanDefinition.ROLE_APPLICATION)
				{
					LOGGER.debug("Bean from originating container with name '" + name + "' is not in Role 'APPLICATION', but '"
							+ existingBeanDefinition.getRole() + "' (1=SUPPORT, 2=INFRASTRUCTURE, 3=APPLICATION). "
							+ "Bean is not registered in container.");
				}
				else
				{
					final BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(InnerEditorRedirectingFactoryBean.class);
					builder.addPropertyValue("targetBeanName", name);
					final AbstractBeanDefinition bd = builder.getBeanDefinition();
					
					// The factory bean gets no init or destroy method, because the target's
					// lifecycle stays with the root context.
					bd.setDestroyMethodName(null);
					bd.setInitMethodName(null);
					// Scope and lazy-init follow the source definition, so the local name resolves
					// in the same way as the root bean.
					bd.setScope(existingBeanDefinition.getScope());
					bd.setAutowireCandidate(existingBeanDefinition.isAutowireCandidate());
					// Autowiring is off because the only property, targetBeanName, is set
					// explicitly.
					bd.setAutowireMode(AutowireCapableBeanFactory.AUTOWIRE_NO);
					bd.setLazyInit(existingBeanDefinition.isLazyInit());

					aParserContext.getRegistry().registerBeanDefinition(name, bd);
				}
			}
		}
		return null;
	}

}
