/*
 * Imports beans from the contexts of the plug-ins that the plug-in now being initialized declares
 * as required. For each bean name it registers an InnerPlugInRedirectingFactoryBean that forwards
 * to that bean in the plug-in's context. The initializing plug-in comes from PlugInWatchDog, and
 * its required plug-in names come from its PlugInDetail annotation. Each required plug-in is
 * looked up among the started plug-ins of the system context's plug-in manager. Name clashes and
 * beans outside the application role are skipped, and the element yields no bean.
 */
package seeme.system.ctx.spring.xml;

import java.lang.reflect.Proxy;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.context.support.AbstractXmlApplicationContext;
import org.w3c.dom.Element;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.system.ctx.GenericContext;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.ctx.spring.BeanFetcher;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.impl.PlugInWatchDog;

public class ImportPlugInContextsDefinitionParser implements BeanDefinitionParser
{
	private static final Logger LOGGER = Logger.getLogger(ImportPlugInContextsDefinitionParser.class);
	@Override
	public AbstractBeanDefinition parse(final Element aElement, final ParserContext aParserContext)
	{
		// Outside plug-in initialization there is no plug-in to import for, so the element does
		// nothing.
		final PlugIn initPlugIn = PlugInWatchDog.getWatchDog().getCurrentlyInitializingPlugIn();
		if (initPlugIn == null)
		{
			return null;
		}
		final String[] requiredPlugIns = initPlugIn.getClass().getAnnotation(PlugInDetail.class).requiredStartedPlugIns();
		// Required plug-ins are handled in the order the annotation lists them. Because a name
		// already in use is skipped, the first plug-in that defines a given name wins.
		for (final String requ : requiredPlugIns)
		{
			final PlugIn reqPlugIn = getPlugInManager().getStartedPlugIns().get(requ);
			// A required plug-in without a PlugInContext annotation has no context to import from
			// and contributes nothing.
			if (!reqPlugIn.getClass().isAnnotationPresent(PlugInContext.class))
			{
				continue;
			}
			final Class<? extends GenericContext> contextType =
					reqPlugIn.getClass().getAnnotation(PlugInContext.class).contextType();

			final GenericContext context = GenericContextFactory.getContext(contextType);
			// The context object is a dynamic proxy whose handler is a BeanFetcher, which holds
			// the XML application context whose definitions are read here.
			final BeanFetcher fetcher = (BeanFetcher) Proxy.getInvocationHandler(context);
			final AbstractXmlApplicationContext editorContext = fetcher.getBeanFactory();
			final String[] names = editorContext.getBeanDefinitionNames();
			for (final String name : names)
			{
				if (aParserContext.getRegistry().isBeanNameInUse(name))
				{
					LOGGER.debug("Bean with name '" + name + "' already in use.  Bean is not registered in container.");
				}
				else
				{
					final BeanDefinition existingBeanDefinition = editorContext.getBeanFactory().getBeanDefinition(name);
					if (existingBeanDefinition.getRole() != BeanDefinition.ROLE_APPLICATION)
					{
						LOGGER.debug("Bean from originating container with name '" + name + "' is not in Role 'APPLICATION', but '"
								+ existingBeanDefinition.getRole() + "' (1=SUPPORT, 2=INFRASTRUCTURE). "
								+ "Bean is not registered in container.");
					}
					else
					{
						final BeanDefinitionBuilder builder =
								BeanDefinitionBuilder.rootBeanDefinition(InnerPlugInRedirectingFactoryBean.class);
						builder.addPropertyValue("targetBeanName", name);
						// The context type is stored instead of the context itself, so the factory
						// bean resolves the context again through GenericContextFactory on each
						// lookup.
						builder.addPropertyValue("targetContextType", contextType);

						final AbstractBeanDefinition bd = builder.getBeanDefinition();

						bd.setDestroyMethodName(null);
						bd.setInitMethodName(null);
						// Scope, autowire-candidate flag and lazy-init copy the source definition,
						// and autowiring stays off because both properties are set explicitly.
						bd.setScope(existingBeanDefinition.getScope());
						bd.setAutowireCandidate(existingBeanDefinition.isAutowireCandidate());
						bd.setAutowireMode(AutowireCapableBeanFactory.AUTOWIRE_NO);
						bd.setLazyInit(existingBeanDefinition.isLazyInit());

						aParserContext.getRegistry().registerBeanDefinition(name, bd);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Protected so a subclass can supply another plug-in manager; by default it comes from the
	 * system context.
	 */
	protected IPlugInManager getPlugInManager()
	{
		return GenericContextFactory.getContext(SystemContext.class).getPlugInManager();
	}

}
