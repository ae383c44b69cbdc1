/*
 * Connector used when none is selected: it supplies a client service whose methods do nothing, and
 * reports its class name as its identity.
 */
package tordalor.brainstorming;

import de.privinia.brainstorming.IBrainstormingClientService;
import de.privinia.brainstorming.IBrainstormingClientServiceConnector;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NullBrainstormingServiceConnector implements IBrainstormingClientServiceConnector {

	/**
	 * Each call builds a new dynamic proxy, whose handler returns null for every method invoked,
	 * whatever the arguments.
	 */
	@Override
	public IBrainstormingClientService getBrainstormingClientService() {

		/*
		 * Null object: an IBrainstormingClientService whose methods do nothing and return null
		 * instead of failing with a NullPointerException.
		 */
		return (IBrainstormingClientService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {IBrainstormingClientService.class}, new InvocationHandler() {

					@Override
					public Object invoke(Object proxy, Method method, Object[] args)
							throws Throwable {
						return null;
					}
				});
	}

	@Override
	public String getId() {
		// For example, the id is tordalor.brainstorming.NullBrainstormingServiceConnector, while
		// name and description are both NullBrainstormingServiceConnector.
		return this.getClass().getName();
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public String getDescription() {
		return this.getClass().getSimpleName();
	}

}
