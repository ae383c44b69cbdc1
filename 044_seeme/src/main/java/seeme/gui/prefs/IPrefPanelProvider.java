package seeme.gui.prefs;

import seeme.system.service.IProvider;

/**
 * Service interface providing {@link IPrefPanel}s.
 */
public interface IPrefPanelProvider extends IProvider<IPrefPanel> {

	/**
	 * Key under which providers register and are looked up in the service manager.
	 */
	static final String SERVICE_NAME = IPrefPanelProvider.class.getName();

}
