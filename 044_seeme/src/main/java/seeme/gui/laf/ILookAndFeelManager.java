/*
 * Declares how descriptors are listed, registered and selected, each keyed by a string id.
 */
package seeme.gui.laf;

import java.util.Map;

import javax.swing.LookAndFeel;

public interface ILookAndFeelManager {
	Map<String, LookAndFeelDescriptor> getAvailable();

	void register( LookAndFeelDescriptor descriptor );

	void register( String id, String name, Class<? extends LookAndFeel> clazz );

	void setLookAndFeel( String lafid );
}
