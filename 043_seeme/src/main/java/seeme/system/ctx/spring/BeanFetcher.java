/*
 * Invocation handler behind the GenericContext proxies that GenericContextFactory builds around a
 * Spring context. invoke sorts each call by the method's declaring type. Object methods run on
 * this handler, and GenericContext methods run on the inner FallThrough. Any other method is
 * answered first by the bean named in its @Resource annotation, then by the single bean of its
 * return type, or else null.
 */
package seeme.system.ctx.spring;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.support.AbstractXmlApplicationContext;

import seeme.system.ctx.GenericContext;

/**
 * This implementation marries the {@link GenericContext} proxies with Spring.
 */
public class BeanFetcher implements InvocationHandler {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(BeanFetcher.class);

    /**
     * Fetcher for generic context methods and internal
     */
    private static final class FallThrough implements GenericContext {

        /**
         * <code>BeanFetcher</code> instance.
         */
        private final BeanFetcher itsBeanFetcher;

        /**
         * @param aBeanFetcher
         *            the bean fetcher
         */
        public FallThrough(BeanFetcher aBeanFetcher) {
            // FallThrough keeps no state of its own and reads the context through this handler.
            this.itsBeanFetcher = aBeanFetcher;
        }

        /******
         * @{ Interface definition for internal methods of context proxy.
         */

        public <T> T getBean(String aName, Class<T> type) {
            // containsBeanDefinition looks only at this factory's own definitions, not parent
            // factories. An unknown name yields null instead of an exception.
            if (getBeanFetcher().getBeanFactory().containsBeanDefinition(
                    aName)) {
                // Spring's typed getBean throws if the bean is not assignable to type.
                T t = getBeanFetcher().getBeanFactory().getBean(aName, type);
                return t;
            } else {
                LOGGER.debug("No bean '" + aName + "' found."); //$NON-NLS-1$ //$NON-NLS-2$
                return null;
            }
        }

        public <T> Map<String, T> getBeansOfType(Class<T> aClazz) {
            return getBeanFetcher().getBeanFactory()
                    .getBeansOfType(aClazz);
        }

        /**
         * Fills the bean properties of an object that Spring did not create.
         */
        public void doInjections(Object aObject) {
            Validate.notNull(aObject, "Parameter 'aObject' must not be null."); //$NON-NLS-1$
            AutowireCapableBeanFactory beanFactory = getBeanFetcher()
                    .getBeanFactory().getBeanFactory();
            // The outer getBeanFactory is the application context; the inner one is its
            // autowire-capable factory. Properties are matched by type, and dependency checking is
            // off, so properties with no matching bean stay untouched instead of failing.
            beanFactory.autowireBeanProperties(aObject,
                    AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, false);
        }

        /******
         * @} Interface definition for internal methods of context proxy.
         */

        /**
         * @return the bean fetcher.
         */
        private BeanFetcher getBeanFetcher() {
            return itsBeanFetcher;
        }

    }

    /**
     * Bean factory.
     */
    private final AbstractXmlApplicationContext itsBeanFactory;

    /**
     * Fallthrough implementation.
     */
    private GenericContext itsFallThrough = new FallThrough(this);

    /**
     * Creates the proxy factory.
     * 
     * @param aBeanFactory
     *            bean factory.
     */
    public BeanFetcher(AbstractXmlApplicationContext aBeanFactory) {
        itsBeanFactory = aBeanFactory;
    }

    public AbstractXmlApplicationContext getBeanFactory() {
        return itsBeanFactory;
    }

    /**
     * The proxy argument is never used, since every call is served from the handler, FallThrough
     * or the bean factory.
     */
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // equals, hashCode and toString of the proxy are answered by this handler, not by a bean.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // Methods declared by GenericContext itself have no @Resource, so they go to FallThrough.
        if (method.getDeclaringClass() == GenericContext.class) {
            return method.invoke(itsFallThrough, args);
        }

        Resource res = method.getAnnotation(Resource.class);
        if (res != null) {
            String name = res.name();

            // containsBean also checks parent factories. If the named bean is absent, control
            // falls through to the type lookup below.
            if (getBeanFactory().containsBean(name)) {

                Object bean = getBeanFactory().getBean(name,
                        method.getReturnType());
                return bean;
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("No bean '"
                            + name
                            + "' named found as claimed in annotation of "
                            + method.toGenericString() + ".");
                }
            }
        } else {
            // A missing annotation is only logged, and the method is still served by type.
            LOGGER.warn("No annotation "
                    + Resource.class.getName()
                    + " found for " + method.toGenericString() + ". Guessing!");
        }
        // Type lookup. One match returns that bean, none returns null, and several return null
        // with a warning. For example, two beans implementing the return type give null, not
        // either one.
        Class<?> returnType = method.getReturnType();
        // Note: This does NOT return "injectables", inner
        // beans! No DI!
        String[] beansOfType = getBeanFactory()
                .getBeanNamesForType(returnType);
        if (beansOfType.length == 1) {
            Object bean = getBeanFactory().getBean(beansOfType[0]);
            return bean;
        } else if (beansOfType.length == 0) {
            LOGGER.debug("No bean found for " + returnType + "."); //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        } else if (beansOfType.length > 1) {
            // The new Throwable is only there so the warning carries the caller's stack trace.
            LOGGER.warn(
                    "No unique bean found for "
                            + returnType
                            + ". I won't pick one! You better annotate one of: "
                            + Arrays.toString(beansOfType), new Throwable(
                            "just-a-stack"));
            return null;
        } else {
            // Array lengths are never negative, so the three branches above cover every case.
            throw new Error();
        }
    }

}
