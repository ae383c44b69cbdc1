/*
 * Swing action that asks for confirmation and then deletes one prompt through the service.
 */
package tordalor.brainstorming.action;

import de.privinia.brainstorming.UnknownBrainstormingPromptException;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import plugins.BrainstormingReloaded;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.ISeeMeBrainstormingService;

public class DeletePromptAction extends AbstractTopicPromptAction {

	private static final Logger LOGGER = Logger.getLogger(DeletePromptAction.class);

	public DeletePromptAction(ISeeMeBrainstormingService manager, String topicId, String promptId) {
		super(manager, topicId, promptId, "remove-prompt");
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		int choice = JOptionPane.showConfirmDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), SeeMeResourceGrabber
				.getText(BrainstormingReloaded.class, "remove-prompt-confirm"));
		// The dialog offers yes, no and cancel; only yes equals OK_OPTION, so no, cancel or
		// closing the window abort.
		if (choice != JOptionPane.OK_OPTION) {
			return;
		}

		try {
			// Only the prompt id is passed; the topic id stored in the base class plays no part
			// here.
			getService().removePrompt(getPromptId());
		} catch (UnknownBrainstormingPromptException ex) {
			LOGGER.warn("Error while deleting prompt", ex);
		}
	}
}
