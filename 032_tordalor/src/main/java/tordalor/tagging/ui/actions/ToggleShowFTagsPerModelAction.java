package tordalor.tagging.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import plugins.Tagging;

/**
 * Shows or hides the tags of the current model and all its elements on the canvas.
 */
public class ToggleShowFTagsPerModelAction implements ActionListener {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Works on the current model, so the action holds no model of its own.
		Tagging.getTagging().toggleShowFTagsPerModel();
	}
}
