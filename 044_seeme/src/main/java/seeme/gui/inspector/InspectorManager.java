/*
 * Contract for registering and unregistering inspectors with a manager.
 */
package seeme.gui.inspector;

public interface InspectorManager
{
public void register(ISeeMeInspector inspector);
public void unregister(ISeeMeInspector inspector);
}
