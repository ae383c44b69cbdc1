package tordalor.brainstorming.action;

import de.privinia.brainstorming.BrainstormingTopicException;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.brainstorming.ISeeMeBrainstormingService;

/**
 * Konvertiert ein Brain Table in ein Element des angegebenen Typs.
 */
public class ConvertBrainTableToElementAction extends AbstractTopicAction {

	/**
	 * Failures during conversion are logged, not shown to the user.
	 */
	private static final Logger LOGGER = Logger
			.getLogger(ConvertBrainTableToElementAction.class);

	/** Typ zu konvertierender Entität */
	private final String type;

	/**
	 * Standard-Konstruktor.
	 * 
	 * @param manager
	 *            Brainstorming-Manager
	 * @param topicId
	 *            Betrachtetes Brainstorming-Thema
	 * @param type
	 *            Typ zu konvertierender Entität
	 */
	public ConvertBrainTableToElementAction(ISeeMeBrainstormingService manager,
			String topicId, String type) {
		// Uses the constructor without a bundle key because the name comes from the type below.
		super(manager, topicId);
		this.type = type;
		// The element type string doubles as the resource key for the menu label.
		putValue(NAME, SeeMeResourceGrabber.getText(type));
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
			// The service removes the Brain Table and rebuilds it as an element of this type.
			getService().convertBrainTableToElement(getTopicId(), type);
		} catch (BrainstormingTopicException ex) {
			LOGGER.warn("Error while converting topic", ex);
		}
	}
}
