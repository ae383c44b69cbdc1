/*
 * Swing action that removes its topic through the service as soon as it fires.
 */
package tordalor.brainstorming.action;

import de.privinia.brainstorming.BrainstormingTopicException;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

import tordalor.brainstorming.ISeeMeBrainstormingService;

/**
 * Action zum Schließen eines Themas
 */
public class CloseTopicAction extends AbstractTopicAction {

	private static final Logger LOGGER = Logger
			.getLogger(CloseTopicAction.class);

	/**
	 * Standard-Konstruktor.
	 * 
	 * @param manager
	 *            Brainstorming-Manager
	 * @param topicId
	 *            Betrachtetes Brainstorming-Thema
	 */
	public CloseTopicAction(ISeeMeBrainstormingService manager, String topicId) {
		super(manager, topicId, "close-action-name");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// TODO confirm
		try {
			// Removal happens without asking the user first; the topic is identified by the id
			// captured at construction.
			getService().removeTopic(getTopicId());
		} catch (BrainstormingTopicException ex) {
			// Failures are logged at warn level and not reported to the user.
			LOGGER.warn("Error while closing topic", ex);
		}
	}
}
