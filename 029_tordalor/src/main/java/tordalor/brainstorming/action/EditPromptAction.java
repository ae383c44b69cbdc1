/*
 * Swing action that opens the prompt dialog prefilled with a prompt's current text and saves an
 * edited text through the service.
 */
package tordalor.brainstorming.action;

import com.google.common.base.Optional;

import de.privinia.brainstorming.IBrainstormingPrompt;
import de.privinia.brainstorming.UnknownBrainstormingPromptException;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

import plugins.BrainstormingReloaded;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.gui.BrainstormingPromptDialog;

public class EditPromptAction extends AbstractTopicPromptAction {

	private static final Logger LOGGER = Logger.getLogger(EditPromptAction.class);

	public EditPromptAction(ISeeMeBrainstormingService manager, String topicId, String promptId) {
		super(manager, topicId, promptId, "edit-prompt-text");
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		// Absent when the topic is unknown to the service or has no prompt with this id; then no
		// dialog opens.
		Optional<IBrainstormingPrompt> prompt = getPrompt();
		if (!prompt.isPresent()) {
			return;
		}

		// 3: Dialogmodus zum Bearbeiten einer vorhandenen Aufgabe
		BrainstormingPromptDialog dialog = new BrainstormingPromptDialog(SeeMeContextFactory
				.getContext().getSeeMeFrame(), 3, prompt.get().getText());
		dialog.setTitle(SeeMeResourceGrabber.getText(BrainstormingReloaded.class, "edit-prompt-title"));
		dialog.setPrompt(prompt.get().getText());
		dialog.setVisible(true);
		// The service is called only if the user confirmed and the text actually changed, so
		// confirming an unchanged text sends no update.
		if (dialog.isConfirmed() && dialog.isChanged()) {
			try {
				getService().editPrompt(getPromptId(), dialog.getText());
			} catch (UnknownBrainstormingPromptException e) {
				// A prompt removed while the dialog was open is only logged.
				LOGGER.warn("Error while editing prompt", e);
			}
		}
	}
}
