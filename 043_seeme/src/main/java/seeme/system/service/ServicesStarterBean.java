/*
 * Starter bean that registers the array of beans set through setTargetBeans, in array order.
 */
package seeme.system.service;

public class ServicesStarterBean extends AbstractStarterBean
{
	private Object[] itsTargetBeans;

	@Override
	protected Object[] getTargetBeans()
	{
		// Returned as set, so a null array makes init fail its not-null check.
		return itsTargetBeans;
	}

	public void setTargetBeans(Object[] aTargetBeans)
	{
		itsTargetBeans = aTargetBeans;
	}

	
}
