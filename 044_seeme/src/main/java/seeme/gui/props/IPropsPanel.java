/*
 * Contract through which the properties dialog creates, wires, feeds and displays one properties
 * page.
 */
package seeme.gui.props;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface IPropsPanel {

	Icon getIcon();

	String getTitle();

	boolean changedObservedObject(Object anObject);

	void setPropertiesManager(PropsManager aPropertiesManager);

	void init();

	JComponent getJComponent();

}
