/*
 * Contract for an inspector: its id, title as text or component, body component, controller and
 * whether it can collapse.
 */
package seeme.gui.inspector;

import javax.swing.JComponent;

public interface ISeeMeInspector
{
String getId();
String getTitle();
JComponent getTitleComponent();
JComponent getBodyComponent();
void setInspectorController(ISeeMeInspectorController controller);
boolean isCollapsible();
}
