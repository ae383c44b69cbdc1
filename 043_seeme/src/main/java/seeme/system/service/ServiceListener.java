/*
 * Callback interface that receives ServiceEvents from a service manager.
 */
package seeme.system.service;

import java.util.EventListener;

public interface ServiceListener<T> extends EventListener
{
	public void serviceChanged(ServiceEvent<?> aEvent);
}
