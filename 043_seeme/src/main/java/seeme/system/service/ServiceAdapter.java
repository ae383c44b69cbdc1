/*
 * Base listener that passes on only events whose service id equals the id given at construction,
 * and counts how many events it has passed on.
 */
package seeme.system.service;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

public abstract class ServiceAdapter<T> implements ServiceListener<T>
{
	private final String itsServiceId;

	private AtomicInteger itsModifications = new AtomicInteger();

	protected ServiceAdapter(String aServiceId)
	{
		itsServiceId = aServiceId;
	}

	public int getModifications()
	{
		return itsModifications.get();
	}

	@Override
	public void serviceChanged(ServiceEvent<?> aEvent)
	{
		if (StringUtils.equals(aEvent.getClazz(), itsServiceId))
		{
			// The count rises only after the subclass has handled the event, so an exception
			// thrown from the handler leaves the count unchanged.
			serviceChangedFiltered((ServiceEvent<T>)aEvent);
			itsModifications.incrementAndGet();
		}
	}

	protected abstract void serviceChangedFiltered(ServiceEvent<T> aEvent);
}
