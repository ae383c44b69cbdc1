package seeme.gui.props;

import org.apache.commons.lang.Validate;

/**
 * Provides a new instance of a properties panel class on each {@link #create()}. Two providers of
 * the same class are equal, so the one registered can be unregistered with a new instance.
 */
public class DefaultPropsPanelProvider implements IPropPanelProvider {

	private final Class<? extends IPropsPanel> itsPanelClass;

	/**
	 * @param aPanelClass a panel class with a public constructor without arguments
	 */
	public DefaultPropsPanelProvider(Class<? extends IPropsPanel> aPanelClass) {
		Validate.notNull(aPanelClass, "Parameter 'aPanelClass' must not be null.");
		itsPanelClass = aPanelClass;
	}

	/**
	 * @return a new panel
	 * @throws RuntimeException if the panel cannot be created
	 */
	public IPropsPanel create() {
		try {
			// Needs a public constructor without arguments; the checked failures are rethrown
			// unchecked with their cause.
			return itsPanelClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Equal by panel class alone, the same key hashCode uses.
		return obj instanceof DefaultPropsPanelProvider
				&& itsPanelClass.equals(((DefaultPropsPanelProvider) obj).itsPanelClass);
	}

	@Override
	public int hashCode() {
		return itsPanelClass.hashCode();
	}

	@Override
	public String toString() {
		return "DefaultPropsPanelProvider[" + itsPanelClass.getName() + "]";
	}
}
