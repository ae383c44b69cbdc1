/*
 * Spring XML namespace handler that maps the elements import-editor-context and
 * import-plugin-contexts to their parsers. It also gives this package access to the root
 * application context that sits behind the system context.
 */
package seeme.system.ctx.spring.xml;

import java.lang.reflect.Proxy;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;
import org.springframework.context.support.AbstractXmlApplicationContext;

import seeme.system.ctx.GenericContext;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.ctx.spring.BeanFetcher;

public class TordalorNamespaceHandler extends NamespaceHandlerSupport
{
	private static final Logger LOGGER = Logger.getLogger(TordalorNamespaceHandler.class);
	/**
	 * Returns null when GenericContextFactory has no system context. Otherwise the context is a
	 * proxy whose BeanFetcher handler holds the XML application context used as the root bean
	 * factory.
	 */
	static AbstractXmlApplicationContext getRootApplicationContext()
	{
		final GenericContext context = GenericContextFactory.getContext(SystemContext.class);
		if (context == null)
		{
			return null;
		}
		final BeanFetcher beanFetcher = (BeanFetcher) Proxy.getInvocationHandler(context);
		return beanFetcher.getBeanFactory();
	}

	@Override
	public void init()
	{
		LOGGER.debug("init");
		registerBeanDefinitionParser("import-editor-context", new ImportEditorContextDefinitionParser());
		registerBeanDefinitionParser("import-plugin-contexts", new ImportPlugInContextsDefinitionParser());
	}
}
