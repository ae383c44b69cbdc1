package seeme.gui.laf;

import javax.swing.LookAndFeel;

/**
 * A look and feel that can be chosen in the preferences, known by its id.
 *
 * @see ILookAndFeelManager#register(LookAndFeelDescriptor)
 */
public interface LookAndFeelDescriptor {

	/**
	 * @return the id under which the choice is saved, e.g. "metal"
	 */
	String getID();

	/**
	 * @return the name shown to the user
	 */
	String getName();

	/**
	 * @return a new instance of the look and feel
	 * @throws InvalidLAFException if it cannot be created here
	 */
	LookAndFeel createLookAndFeel() throws InvalidLAFException;
}
