/*
 * Spring XML application context that reads its configuration files and resolves bean classes
 * through a class loader given at construction; GenericContextFactory passes the owning plug-in's
 * loader. refresh makes that loader the thread context loader while the context is built.
 * createBeanFactory makes it the bean class loader during each class resolution. XML namespace
 * handlers are still found through Spring's own loader, so handler mappings bundled with Spring
 * stay visible.
 */
package seeme.system.ctx.spring;

import java.io.IOException;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.DefaultNamespaceHandlerResolver;
import org.springframework.beans.factory.xml.NamespaceHandlerResolver;
import org.springframework.beans.factory.xml.ResourceEntityResolver;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.AbstractXmlApplicationContext;
import org.springframework.core.io.Resource;

/**
 * Classloader-aware XmlApplicationContext.
 */
public class DistributedXmlApplicationContext extends
        AbstractXmlApplicationContext {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger
            .getLogger(DistributedXmlApplicationContext.class);

    /** Resources */
    private Resource[] itsConfigResources;
    /**
     * Classloader.
     */
    private final ClassLoader itsClassLoader;

    /**
     * Create a new DistributedXmlApplicationContext, loading the definitions from
     * the given XML files.
     * 
     * @param aClassLoader
     *            class loader
     * @param contextSources
     *            the resource paths to load from, as classpath resource names.
     * 
     * @throws BeansException
     *             if context creation failed
     */
    public DistributedXmlApplicationContext(ClassLoader aClassLoader,
            String... contextSources) throws BeansException {
        this.itsClassLoader = aClassLoader;
        Validate.notNull(contextSources, "Resources argument must not be null");
        this.itsConfigResources = new Resource[contextSources.length];
        for (int i = 0; i < contextSources.length; i++) {
            // Each source name is wrapped together with aClassLoader. An empty array gives a
            // context with no configuration resources.
            this.itsConfigResources[i] = new VerboseClassPathResource(
                    contextSources[i], aClassLoader);
        }
        LOGGER.debug("created");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.context.support.AbstractRefreshableApplicationContext
     * #refresh()
     */
    @Override
    public void refresh() throws BeansException, IllegalStateException {
        // The previous loader is saved and restored in finally, so a failing refresh does not
        // leave the thread on the plug-in's loader.
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(itsClassLoader);
            super.refresh();
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
    }

    @Override
    protected Resource[] getConfigResources() {
        return itsConfigResources;
    }

    protected void loadBeanDefinitions(DefaultListableBeanFactory beanFactory)
            throws IOException {

        // using our namespace handler resolver
        XmlBeanDefinitionReader beanDefinitionReader = new XmlBeanDefinitionReader(
                beanFactory) {
            @Override
            protected NamespaceHandlerResolver createDefaultNamespaceHandlerResolver() {
                // Using the loader of Spring's own classes means the namespace handler mappings
                // are looked up there, not in the plug-in's loader.
                return new DefaultNamespaceHandlerResolver(
                        NamespaceHandlerResolver.class.getClassLoader());
            }
        };

        // The context serves as resource loader and entity resolver, so imports and schema
        // references in the XML are resolved the same way as the main resources.
        beanDefinitionReader.setResourceLoader(this);
        beanDefinitionReader
                .setEntityResolver(new ResourceEntityResolver(this));
        initBeanDefinitionReader(beanDefinitionReader);
        // The inherited overload reads getConfigResources, so every resource built in the
        // constructor is loaded here in array order.
        loadBeanDefinitions(beanDefinitionReader);
    }

    @Override
    protected org.springframework.beans.factory.support.DefaultListableBeanFactory createBeanFactory() {
        // The parent factory comes from any parent context and is null when there is none.
        DefaultListableBeanFactory classLoaderAwareBeanFactory = new DefaultListableBeanFactory(
                getInternalParentBeanFactory()) {
            /**
             * For bean classes, use contained Classloader.
             */
            @Override
            protected Class<?> resolveBeanClass(RootBeanDefinition mbd,
                    String beanName, Class<?>... typesToMatch) {
                // The factory's usual loader is restored in finally, so only class resolution uses
                // the plug-in's loader.
                ClassLoader previousClassLoader = getBeanClassLoader();
                try {
                    setBeanClassLoader(itsClassLoader);
                    Class<?> clazz = super.resolveBeanClass(mbd, beanName,
                            typesToMatch);
                    return clazz;
                } finally {
                    setBeanClassLoader(previousClassLoader);
                }
            }
        };
        return classLoaderAwareBeanFactory;
    }
}
