/*
 * Wraps one source of preference panels behind the provider interface: a panel class, a context
 * bean name, a public no-argument constructor found by class name, or a ready instance. Each
 * constructor fills only one source field and nulls the rest, and create() tests them in that
 * fixed order, so the first non-null source decides the result. Class and constructor sources give
 * a new panel on every call, while the instance source returns the same object each time.
 * Equality, hash code and text form are computed by reflection over all these fields.
 */
package seeme.gui.prefs;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import seeme.system.ctx.GenericContext;

/**
 * Default impl. for accessing {@link IPrefPanel}s.
 * Is able to create a {@link IPrefPanel} instance from a class object, a context bean, a constructor
 * or by returning a given instance.
 */
public class DefaultPrefPanelProvider implements IPrefPanelProvider{

	private final Class<? extends IPrefPanel> itsPrefPanelClass;

	private final String itsBeanName;

	private final GenericContext itsCtx;

	private final Constructor<IPrefPanel> itsConstructor;

	private final IPrefPanel itsPanel;

	public DefaultPrefPanelProvider(Class<? extends IPrefPanel> clazz) {
		itsPrefPanelClass = clazz;
		itsCtx = null;
		itsBeanName = null;
		itsConstructor = null;
		itsPanel = null;
	}

	public DefaultPrefPanelProvider(IPrefPanel aPanel) {
		itsPrefPanelClass = null;
		itsCtx = null;
		itsBeanName = null;
		itsConstructor = null;
		itsPanel = aPanel;
	}

	public DefaultPrefPanelProvider(String aClassName, ClassLoader aClassLoader) throws ClassNotFoundException, NoSuchMethodException {
		itsPrefPanelClass = null;
		itsCtx = null;
		itsBeanName = null;
		// With initialize set to true, static initializers run now, and getConstructor accepts
		// only a public no-argument constructor, so a missing class or constructor fails here
		// rather than in create().
		itsConstructor = (Constructor<IPrefPanel>) Class.forName(aClassName, true, aClassLoader).getConstructor();
		itsPanel = null;
	}

	public DefaultPrefPanelProvider(String beanName, GenericContext aCtx) {
		itsPrefPanelClass = null;
		itsCtx = aCtx;
		itsBeanName = beanName;
		itsConstructor = null;
		itsPanel = null;
	}

	/**
	 * Returns the new instance of a PrefPanel.
	 * 
	 * @return PrefPanel
	 * @see seeme.system.service.IProvider#create()
	 * @throws RuntimeException
	 *             is thrown if an exception occurs during the creation
	 */
	public IPrefPanel create() {

		if (itsPrefPanelClass != null) {
			try {
				return itsPrefPanelClass.newInstance();
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		if (itsBeanName != null) {
			// The panel is looked up by name in the given context on every call.
			return (IPrefPanel) itsCtx.getBean(itsBeanName, IPrefPanel.class);
		}

		if (itsConstructor != null) {
			try {
				// Checked reflection failures, including an exception thrown by the panel's own
				// constructor (InvocationTargetException), are rethrown unchecked because create()
				// declares no checked exceptions.
				return itsConstructor.newInstance();
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}

		if (itsPanel != null) {
			return itsPanel;
		}

		// Reached only when every source is null, e.g. a provider built with a null class or a
		// null panel.
		throw new RuntimeException();
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		// Two providers built from the same panel class compare equal. For instance-based
		// providers, the panels' own equals decides.
		boolean reflectionEquals = EqualsBuilder.reflectionEquals(this, obj);
		return reflectionEquals;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
