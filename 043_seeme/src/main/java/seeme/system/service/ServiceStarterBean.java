/*
 * Starter bean that registers exactly one target bean, set through setTargetBean, by wrapping it
 * in a one-element array.
 */
package seeme.system.service;

public class ServiceStarterBean extends AbstractStarterBean
{
	private Object itsTargetBean;

	@Override
	protected Object[] getTargetBeans()
	{
		return new Object[]{itsTargetBean};
	}

	public void setTargetBean(Object aTargetBean)
	{
		itsTargetBean = aTargetBean;
	}
	
}
