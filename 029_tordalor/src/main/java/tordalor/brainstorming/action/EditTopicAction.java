/*
 * Swing action that hands its topic id to the service's edit operation, which opens the topic
 * editing dialog.
 */
package tordalor.brainstorming.action;

import de.privinia.brainstorming.BrainstormingTopicException;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

import tordalor.brainstorming.ISeeMeBrainstormingService;

/**
 * Action zum Bearbeiten eines Themas
 */
public class EditTopicAction extends AbstractTopicAction {

	private static final Logger LOGGER = Logger.getLogger(EditTopicAction.class);

	/**
	 * Standard-Konstruktor.
	 * 
	 * @param manager
	 *            Brainstorming-Manager
	 * @param topicId
	 *            Betrachtetes Brainstorming-Thema
	 */
	public EditTopicAction(ISeeMeBrainstormingService manager, String topicId) {
		// The action name comes from the plugin class's resource bundle under this key.
		super(manager, topicId, "edit-topic-action-name");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			getService().editTopic(getTopicId());
		} catch (BrainstormingTopicException ex) {
			// Unknown or failing topics are logged at warn level, and the action then simply ends.
			LOGGER.warn("Error while editing topic", ex);
		}
	}
}
