/*
 * Swing action that asks the user for a new prompt text in an input dialog and adds it to the
 * action's topic through the brainstorming service.
 */
package tordalor.brainstorming.action;

import de.privinia.brainstorming.UnknownBrainstormingTopicException;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import plugins.BrainstormingReloaded;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.ISeeMeBrainstormingService;

/**
 * Fügt einem Thema eine neue Aufgabe hinzu.
 */
public class AddPromptToTopicAction extends AbstractTopicAction {

	private static final Logger LOGGER = Logger
			.getLogger(AddPromptToTopicAction.class);

	/**
	 * Standard-Konstruktor.
	 * 
	 * @param manager
	 *            Brainstorming-Manager
	 * @param topicId
	 *            Betrachtetes Brainstorming-Thema
	 */
	public AddPromptToTopicAction(ISeeMeBrainstormingService manager,
			String topicId) {
		// The display name is looked up under the resource key passed here.
		super(manager, topicId, "add-prompt");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String prompt = JOptionPane
				.showInputDialog(
						(SeeMeContextFactory.getContext().getSeeMeFrame()),
						SeeMeResourceGrabber.getText(BrainstormingReloaded.class,"new-prompt"));
		// showInputDialog returns null on cancel; isBlank catches null, empty and whitespace-only
		// input such as "  ", so nothing is added.
		if (StringUtils.isBlank(prompt)) {
			return;
		}
		try {
			getService().addPrompt(getTopicId(), prompt);
		} catch (UnknownBrainstormingTopicException ex) {
			// A topic that vanished before the text was confirmed is only logged, and the typed
			// text is dropped.
			LOGGER.warn("Unknown Topic", ex);
		}
	}
}
