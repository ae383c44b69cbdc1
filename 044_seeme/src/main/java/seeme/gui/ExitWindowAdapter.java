package seeme.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import seeme.system.SeeMeContextFactory;

/**
 * Closing the main window exits the editor the same way as the menu does ("action.Exit"), with
 * the confirmation and the saving of open models.
 */
class ExitWindowAdapter extends WindowAdapter {

	@Override
	public void windowClosing(WindowEvent e) {
		// The window is not disposed here. Whether the editor closes is left to the exit action.
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Exit", false);
	}
}
