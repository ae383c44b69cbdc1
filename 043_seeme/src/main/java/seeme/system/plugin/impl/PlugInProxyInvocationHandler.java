/*
 * Backs a dynamic proxy for one plug-in instance. The constructor walks the proxy interface, its
 * superinterfaces and Object, and maps each public method to a matching public method of the
 * plug-in class. Methods the plug-in lacks may instead go to the inner ProxyHelper, and the target
 * object and method are recorded per interface method. invoke looks both up and refuses plug-in
 * calls once the plug-in manager no longer lists this exact instance as started. Exceptions from
 * the target are rethrown only when unchecked or declared by the interface method; anything else
 * becomes a PlugInConfigurationError.
 */
package seeme.system.plugin.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInConfigurationError;
import seeme.plugin.PlugInNotStartedException;
import seeme.plugin.PlugInProxy;
import seeme.plugin.PlugInPublishedMethod;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;

class PlugInProxyInvocationHandler implements InvocationHandler {
	private static final Logger LOGGER = Logger.getLogger(PlugInProxyInvocationHandler.class);

	final private PlugIn itsSubject;
    final private ClassLoader itsPlugInClassLoader;
    final private String itsPlugInId;
    /**
     * Both maps are keyed by the proxy-side Method, filled only in the constructor and read in
     * invoke.
     */
    private final Map<Method, Object> itsTargetObjectMap = new HashMap<Method, Object>();
	private final Map<Method, Method> itsTargetMethodMap = new HashMap<Method, Method>();
    
    /**
     * Answers proxy methods the plug-in itself does not implement: its loader, its id, its class
     * and whether it is started.
     */
    class ProxyHelper {
    	public ClassLoader getPlugInClassLoader() {
    		return PlugInProxyInvocationHandler.this.itsPlugInClassLoader;
    	}
    	public String getPlugInId() {
    		return PlugInProxyInvocationHandler.this.itsPlugInId;
    	}
		public boolean isStarted() {
			// Compares by identity, so a plug-in restarted under the same id with a new instance
			// makes proxies for the old instance report false.
			return GenericContextFactory.getContext(SystemContext.class).getPlugInManager().getStartedPlugIns().get(PlugInProxyInvocationHandler.this.itsPlugInId) == PlugInProxyInvocationHandler.this.itsSubject;
		}
		@SuppressWarnings("unchecked")
		public Class<PlugIn> getPlugInClass() {
			return (Class<PlugIn>) PlugInProxyInvocationHandler.this.itsSubject.getClass();
		}
    }
    private final ProxyHelper itsProxyHelper = new ProxyHelper();

    PlugInProxyInvocationHandler(final String plugInId, final Class<? extends PlugInProxy> proxyType, final PlugIn aPlugInInstance) throws NoSuchMethodException {
    	itsSubject = aPlugInInstance;
    	itsPlugInClassLoader = aPlugInInstance.getClass().getClassLoader();
    	itsPlugInId = plugInId;
    	
    	// Interface und Superinterface Methoden sammeln
		Set<Class<?>> todo = new HashSet<Class<?>>();
		// Including Object maps equals, hashCode and toString called on the proxy to the plug-in
		// instance.
		todo.add(Object.class);
		todo.add(proxyType);
		
		while (! todo.isEmpty()) {
			// Takes an arbitrary element of the set; a superinterface reached by two paths may be
			// processed twice, which only rewrites the same map entries.
			Class<?> currentType = todo.toArray(new Class[0])[0];
			todo.remove(currentType);

			Method[] methods = currentType.getMethods();
			for (Method currentMethod : methods) {
		    	LOGGER.debug(currentMethod.toGenericString());

		    	Method mappedMethod;
				try {
					// Needs a public method with the same name and parameter types, and the return
					// type must match exactly; the mismatch exception thrown below is caught by
					// this try, so the helper is then tried.
					mappedMethod = itsSubject.getClass().getMethod(currentMethod.getName(), currentMethod.getParameterTypes());
					if (mappedMethod.getReturnType() != currentMethod.getReturnType()) {
						throw new NoSuchMethodException(currentMethod.toGenericString() + " has wrong return type. (expected: '"
								+ mappedMethod.getReturnType().getName() + "'");
					}

					PlugInPublishedMethod anno = mappedMethod.getAnnotation(PlugInPublishedMethod.class);
					// A method declared in a PlugInProxy subtype whose implementation lacks
					// @PlugInPublishedMethod is only logged at info and still mapped.
					boolean definedInProxy = PlugInProxy.class.isAssignableFrom(currentMethod.getDeclaringClass()); 
					if (definedInProxy && anno == null) {
						LOGGER.info("method " + mappedMethod.toGenericString() + " might be annotated with @" + PlugInPublishedMethod.class.getName() + ".");
						LOGGER.info("  try:  @" + PlugInPublishedMethod.class.getName() + "(...)");
					}					
					
					itsTargetMethodMap.put(currentMethod, mappedMethod);
					itsTargetObjectMap.put(currentMethod, itsSubject);
				} catch (NoSuchMethodException aNsme) {
					// not in the PlugIn: try the helper instead
					try {
						// If the helper lacks the method too, the plug-in lookup's exception
						// leaves the constructor, so the proxy cannot be built.
						mappedMethod = ProxyHelper.class.getDeclaredMethod(currentMethod.getName(), currentMethod.getParameterTypes());
						if (mappedMethod.getReturnType() != currentMethod.getReturnType()) {
							throw new NoSuchMethodException(currentMethod.toGenericString() + " has wrong return type. (expected: '"
									+ mappedMethod.getReturnType().getName() + "'");
						}
						itsTargetMethodMap.put(currentMethod, mappedMethod);
						itsTargetObjectMap.put(currentMethod, itsProxyHelper);
					} catch (NoSuchMethodException notInHelper) {
						throw aNsme;
					}
				}
		    }
			
			for (Class<?> superInterface : Arrays.asList(currentType.getInterfaces())) {
				todo.add(superInterface);
			}
		}
    }

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		Object target = itsTargetObjectMap.get(method);
		// Helper methods skip this check, so id, class and isStarted stay answerable after
		// shutdown.
		if (target != itsProxyHelper && !itsProxyHelper.isStarted()) {
			throw new PlugInNotStartedException("PlugIn '" + itsPlugInId + "' was shutdown.");
		}
		Method mapped = itsTargetMethodMap.get(method);
        try {
            // For methods without parameters args is null, which Method.invoke accepts as no
            // arguments.
            Object retValue = mapped.invoke(target, args);
            return retValue;
        } catch (InvocationTargetException ite) {
        	// schmeisse nur Exceptions, die in der Signatur stehen
        	Throwable targetException = ite.getTargetException();
			// RuntimeExceptions and Errors pass through unchanged.
			rethrowUnchecked(targetException);

        	@SuppressWarnings("unchecked")
			Class<Throwable>[] declaredExceptionTypes = (Class[]) method.getExceptionTypes();
        	for (Class<Throwable> cast : declaredExceptionTypes) {
        		// A checked exception is rethrown only if it is an instance of a type in the
        		// interface method's throws clause; otherwise the proxy would surface it as
        		// UndeclaredThrowableException.
        		rethrowChecked(targetException, cast);
        	}

        	// Wenn wir durch die Schleife oben durch kommen, dann wurde
        	// ein Throwable geworfen, das nicht in der Signatur dokumentiert ist.
        	PlugInConfigurationError error = new PlugInConfigurationError("Throwable thrown in " + PlugIn.class.getName() + ", that was not declared in " + PlugInProxy.class.getName() + " (" + Arrays.toString(declaredExceptionTypes) + "). Fix Proxy Interface! ", targetException);
			LOGGER.error(error, error);
        	throw error;
        }
    }

	private static void rethrowUnchecked(final Throwable aThrowable) throws Error, RuntimeException {
		rethrowChecked(aThrowable, RuntimeException.class);
		rethrowChecked(aThrowable, Error.class);
	}

	/**
	 * The type parameter lets a caller throw the checked type T without the compiler requiring it
	 * to be caught where the exact class is only known at run time.
	 */
	private static <T extends Throwable> void rethrowChecked(Throwable aThrowable, Class<T> aThrowableType) throws T {
		if (aThrowable == null) {
			return;
		}
		Validate.notNull(aThrowableType, "Parameter 'aType' must not be null.");
		if (aThrowableType.isInstance(aThrowable)) {
			throw aThrowableType.cast(aThrowable);
		}
	}
}
