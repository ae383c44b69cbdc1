/*
 * Service type for properties-panel factories, keyed by its fully qualified name.
 */
package seeme.gui.props;

import seeme.system.service.IProvider;

public interface IPropPanelProvider extends IProvider<IPropsPanel> {
	String SERVICE_NAME = IPropPanelProvider.class.getName();

}
