package tordalor.brainstorming.action;

import de.privinia.brainstorming.UnknownBrainstormingTopicException;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

import tordalor.brainstorming.ISeeMeBrainstormingService;

/**
 * Setzt ein gefragtes Thema als Standard.
 */
public class SetDefaultTopicAction extends AbstractTopicAction {

	/**
	 * An unknown topic is logged and the default stays unchanged.
	 */
	private static final Logger LOGGER = Logger.getLogger(SetDefaultTopicAction.class);

	/**
	 * Standard-Konstruktor
	 * 
	 * @param manager
	 *            {@link ISeeMeBrainstormingService}
	 * @param id
	 *            ID des betrachteten Themas
	 */
	public SetDefaultTopicAction(ISeeMeBrainstormingService manager, String id) {
		super(manager, id, "make-default-action-name");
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
			getService().setDefaultTopic(getTopicId());
		} catch (UnknownBrainstormingTopicException ex) {
			LOGGER.warn("Error while setting default topic", ex);
		}
	}
}
