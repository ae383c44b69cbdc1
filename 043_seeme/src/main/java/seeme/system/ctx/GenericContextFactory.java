package seeme.system.ctx;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.AbstractXmlApplicationContext;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInContext;
import seeme.system.ctx.spring.BeanFetcher;
import seeme.system.ctx.spring.DistributedXmlApplicationContext;
import seeme.system.plugin.NullPlugIn;

/**
 * Factory for {@link SystemContext} and {@link PlugInContext}.
 */
public abstract class GenericContextFactory {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger
            .getLogger(GenericContextFactory.class);

    /**
     * Maps from context types to real contexts.
     */
    private static Map<Class<? extends GenericContext>, GenericContext> contextTypeToContextInstance = new HashMap<Class<? extends GenericContext>, GenericContext>();

    /**
     * Map from types of PlugIns to contexts.
     */
    private static Map<Class<? extends PlugIn>, AbstractXmlApplicationContext> ownerTypeToApplicationContext = new HashMap<Class<? extends PlugIn>, AbstractXmlApplicationContext>();

    /**
     * Creates a generic context for a plugin.
     * 
     * @param aOwnerType
     *            the type of the owning PlugIn.
     * @param aContextSources
     *            Spring configuration files for context.
     * @param aTargetType
     *            the target type, the mode's interface. The returned object
     *            will be a Spring-powered implementation of the interface.
     * @param additionalTargetTypes
     *            additional types to implement.
     */
    public static void createAndRegister(Class<? extends PlugIn> aOwnerType,
            String[] aContextSources,
            Class<? extends GenericContext> aTargetType,
            Class<? extends GenericContext>... additionalTargetTypes) {
        // Checks run before the Spring context is built so bad arguments fail without loading any
        // configuration.
        Validate.notNull(aTargetType,
                "Parameter 'aTargetType' must not be null."); //$NON-NLS-1$
        Validate.isTrue(aTargetType.isInterface(),
                "Parameter 'aTargetType' must be an interface type."); //$NON-NLS-1$
        Validate.notNull(aOwnerType, "Parameter 'aOwnerType' must not be null."); //$NON-NLS-1$
        Validate.notNull(aContextSources,
                "Parameter 'aContextSources' must not be null."); //$NON-NLS-1$
        // The owner's class loader is used so bean classes and XML resources are resolved from the
        // plug-in's own classpath.
        AbstractXmlApplicationContext ctx = new DistributedXmlApplicationContext(
                aOwnerType.getClassLoader(), aContextSources);
        // Refresh happens before registration; if loading the configuration throws, nothing is put
        // into the maps.
        ctx.refresh();
        String message;
        // NullPlugIn marks the editor's own context, which only changes the log text and display
        // name.
        if (aOwnerType != NullPlugIn.class) {
            message = "Creating spring context for " + aOwnerType.getName() + ". (" //$NON-NLS-1$ //$NON-NLS-2$
                    + aTargetType.getName() + ")"; //$NON-NLS-1$
            ctx.setDisplayName("Context for '" + aOwnerType.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            message = "Creating spring editor context. (" + aTargetType.getName() //$NON-NLS-1$
                    + ")"; //$NON-NLS-1$
            ctx.setDisplayName("Editor context"); //$NON-NLS-1$
        }
        LOGGER.info(message);
        InvocationHandler fetcher = new BeanFetcher(ctx);
        // One proxy implements the primary and all additional types, so every type maps to the
        // same instance below.
        GenericContext proxy = createProxy(fetcher, aTargetType,
                additionalTargetTypes);
        // Registering a type that is already present replaces the earlier proxy silently; the
        // replaced Spring context is not closed.
        contextTypeToContextInstance.put(aTargetType, proxy);
        for (Class<? extends GenericContext> additionalTargetType : additionalTargetTypes) {
            contextTypeToContextInstance.put(additionalTargetType, proxy);
        }
        // Keyed by owner type, so a second call for the same owner replaces the earlier context
        // without closing it.
        ownerTypeToApplicationContext.put(aOwnerType, ctx);
    }

    /**
     * Shuts the context down.
     * 
     * @param aOwnerType
     *            the PlugIn's type.
     * @param additionalTargetTypes
     *            additional types which are bound. Use the "same" argument as
     *            in
     *            {@link #createAndRegister(Class, String[], Class, Class...)}.
     */
    public static void shutdown(Class<? extends PlugIn> aOwnerType,
            Class<? extends GenericContext>... additionalTargetTypes) {

        AbstractXmlApplicationContext ctx = ownerTypeToApplicationContext
                .get(aOwnerType);
        if (ctx != null) {
            ConfigurableApplicationContext confCtx = ctx;
            // Closing destroys the context's singletons; proxies still held by callers will then
            // fail when asked for beans.
            confCtx.close();
            // GC can claim it now!
        }
        ownerTypeToApplicationContext.remove(aOwnerType);
        // The primary target type is not passed in, so it is only unregistered when the owner
        // carries @PlugInContext naming it; otherwise its proxy stays registered.
        if (aOwnerType.isAnnotationPresent(PlugInContext.class)) {
            contextTypeToContextInstance
                    .remove(aOwnerType.getAnnotation(PlugInContext.class)
                            .contextType());
        }
        // Callers must repeat the additional types given to createAndRegister, or those entries
        // remain pointing at a closed context.
        for (Class<? extends GenericContext> additionalTargetType : additionalTargetTypes) {
            contextTypeToContextInstance.remove(additionalTargetType);
        }
    }

    /**
     * Returns the context for the given context.
     * 
     * @param <T>
     *            the type of the generic context.
     * @param aTargetType
     *            the target type.
     * @return a context.
     */
    @SuppressWarnings("unchecked")
    // we can prove that this is OK
    public static <T extends GenericContext> T getContext(Class<T> aTargetType) {
        Validate.notNull(aTargetType, "Parameter 'aTargetType' must not be null."); //$NON-NLS-1$
        // Returns null when no context was registered for the type or it was shut down.
        T t = (T) contextTypeToContextInstance.get(aTargetType);
        return t;
    }

    /**
     * Just a helper method for creating the proxy.
     * 
     * @param aHandler
     *            the handler.
     * @param aContextPrimaryType
     *            the primary type.
     * @param additionalTargetTypes
     *            the additional target types.
     * @return a new {@link GenericContext}.
     */
    private static GenericContext createProxy(
            InvocationHandler aHandler,
            Class<? extends GenericContext> aContextPrimaryType,
            Class<? extends GenericContext>... additionalTargetTypes) {
        Validate.isTrue(aContextPrimaryType.isInterface(),
                "Parameter must be an interface."); //$NON-NLS-1$

        // Collects the types and all their super-interfaces so every inherited method is checked
        // too; duplicates are checked again harmlessly.
        List<Class<?>> interfaces = forValidationCollectAllInterfaces(
                aContextPrimaryType, additionalTargetTypes);

        for (Class<?> interfaze : interfaces) {
            for (Method m : interfaze.getDeclaredMethods()) {
                // Methods of GenericContext itself are exempt because BeanFetcher routes them to
                // its fall-through object.
                if (m.getDeclaringClass() == GenericContext.class) {
                    continue;
                }
                // Every other method must be a plain named bean getter, since BeanFetcher resolves
                // them only by @Resource name or return type.
                Validate.isTrue(m.getParameterTypes().length == 0,
                        "Method '" + m + "' must not have a parameter."); //$NON-NLS-1$//$NON-NLS-2$
                Validate.isTrue(
                        m.getAnnotation(Resource.class) != null,
                        "Method '" + m + "' must have a @Resource annotation."); //$NON-NLS-1$ //$NON-NLS-2$
                Validate.isTrue(!StringUtils.isBlank(m
                        .getAnnotation(Resource.class).name()),
                        "@Resource annotation of method '" + m + "' must have a name()."); //$NON-NLS-1$//$NON-NLS-2$
                // A primitive return type cannot take the null that BeanFetcher returns when no
                // bean is found.
                Validate.isTrue(
                        !m.getReturnType().isPrimitive(),
                        "Method '" + m + "' must not return a primitive."); //$NON-NLS-1$ //$NON-NLS-2$
                Validate.isTrue(m.getReturnType() != Void.TYPE,
                        "Method '" + m + "' must not return void."); //$NON-NLS-1$ //$NON-NLS-2$
                Validate.isTrue(m.getExceptionTypes().length == 0,
                        "Method '" + m + "' must not throw any exception."); //$NON-NLS-1$//$NON-NLS-2$
            }
        }

        Class<?>[] proxyInterfaces = new Class<?>[] { aContextPrimaryType };
        proxyInterfaces = (Class<?>[]) ArrayUtils.addAll(proxyInterfaces,
                additionalTargetTypes);
        // The proxy uses the primary type's class loader, which must see all additional types or
        // newProxyInstance fails.
        GenericContext proxy = (GenericContext) Proxy.newProxyInstance(
                aContextPrimaryType.getClassLoader(), proxyInterfaces, aHandler);
        return proxy;
    }

    /**
     * @param aContextPrimaryType
     *            first interface
     * @param additionalTargetTypes
     *            additional interfaces
     * @return list of all interfaces derived of the given one, including
     *         them
     */
    @SuppressWarnings("unchecked")
    private static List<Class<?>> forValidationCollectAllInterfaces(
            Class<? extends GenericContext> aContextPrimaryType,
            Class<? extends GenericContext>... additionalTargetTypes) {

        List<Class<?>> interfaces = ClassUtils
                .getAllInterfaces(aContextPrimaryType);
        // getAllInterfaces lists only super-interfaces, so the type itself is added explicitly.
        interfaces.add(aContextPrimaryType);
        for (Class<? extends GenericContext> additionalTargetType : additionalTargetTypes) {
            interfaces.add(additionalTargetType);
            List<Class<?>> additionalInterfaces = ClassUtils
                    .getAllInterfaces(additionalTargetType);
            interfaces.addAll(additionalInterfaces);

        }
        return interfaces;
    }

}
