/*
 * Registers the target beans supplied by a subclass with the service manager under one service
 * name when init runs, and unregisters them in reverse order when destroy runs. A predicate
 * filters which beans init registers, and each registered bean gets its own copy of the configured
 * properties plus an optional ranking. The service name, properties and ranking must be set before
 * init.
 */
package seeme.system.service;

import java.util.Properties;

import javax.annotation.Resource;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Autowired;

import seeme.plugin.SimplePlugInImpl;

public abstract class AbstractStarterBean
{
	//annotation: shall be injected by spring
	private Predicate itsPredicate = TruePredicate.getInstance();
	
	//annotation: shall be injected by spring
	@Resource
	private IServiceManager itsServiceManager;
	
	private String itsServiceName;
	private Properties itsProperties;
	/**
	 * Boxed so that null means no ranking was set and no ranking entry is added.
	 */
	private Integer itsRanking;
	/**
	 * Makes destroy do nothing unless init has completed, and is reset so a second destroy does
	 * nothing.
	 */
	private boolean itsRegisteredOnServiceManager;

	protected AbstractStarterBean()
	{
		super();
	}

	@Autowired(required=false)
	public void setCondition(Predicate aPredicate)
	{
		itsPredicate = aPredicate;
	}
	
	public void setRanking(int aRanking)
	{
		itsRanking = aRanking;
	}

	public void init()throws Exception
	{
		Validate.notNull(itsServiceName, "no serviceName set.");
		Validate.notNull(getTargetBeans(), "no targetBean set.");
		for (Object itsTargetBean : getTargetBeans())
		{
			// Beans rejected by the predicate are not registered; the default TruePredicate
			// accepts every bean.
			if(itsPredicate.evaluate(itsTargetBean))
			{
				// A fresh Properties per bean, so one registration's properties never share an
				// object with another's.
				Properties p = new Properties();
				if(itsProperties != null)
				{
					p.putAll(itsProperties);
				}
				// A ranking is merged into the copied properties, overriding any configured ranking
				// entry.
				if(itsRanking != null)
				{
					p.putAll(SimplePlugInImpl.ranking(itsRanking));
				}
				itsServiceManager.registerService(itsServiceName,itsTargetBean,p);
			}
		}
		itsRegisteredOnServiceManager = true;
	}
	
	public void destroy()throws Exception
	{
		if(itsRegisteredOnServiceManager)
		{
			// The clone keeps the subclass's array in its order; reversing it unregisters the
			// beans in the opposite order to registration.
			Object[] targetBeans = ArrayUtils.clone(getTargetBeans());
			ArrayUtils.reverse(targetBeans);
			for (Object targetBean : targetBeans)
			{
				itsServiceManager.unregisterService(itsServiceName,targetBean);
			}
		}
		itsRegisteredOnServiceManager=false;
	}
	
	public void setServiceName(String aServiceName)
	{
		itsServiceName = aServiceName;
	}
	
	public void setProperties(Properties aProperties)
	{
		itsProperties = aProperties;
	}

	protected abstract Object[] getTargetBeans();

}
