/*
 * Marker type for a controller handed to an inspector; it declares no methods.
 */
package seeme.gui.inspector;

public interface ISeeMeInspectorController
{
}
