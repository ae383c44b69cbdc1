package tordalor.brainstorming.action;

import com.google.common.base.Optional;

import de.privinia.brainstorming.UnknownBrainstormingTopicException;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

import plugins.BrainstormingReloaded;

import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;

/**
 * Abstract Action for Manipulating Topic Elements
 */
abstract class AbstractTopicAction extends AbstractAction {

	/**
	 * Shared logger; subclasses keep their own loggers for their own messages.
	 */
	private static final Logger LOGGER = Logger
			.getLogger(AbstractTopicAction.class);

	/** Service */
	private ISeeMeBrainstormingService service;

	/** Topic */
	private String topicId;

	/**
	 * Erzeugt eine {@link AbstractTopicAction} für einen gewünschten Vorgang. Als
	 * Action wird ein Bezeichner verwendet, welcher mit dem übergebenen Key
	 * übereinstimmt.
	 * 
	 * @param manager
	 *            {@link ISeeMeBrainstormingService}
	 * @param topic
	 *            Thema der Aktion
	 * @param actionNameKey
	 *            Schlüssel für Action-Name in Resource-Bundle
	 */
	protected AbstractTopicAction(ISeeMeBrainstormingService manager,
			String topic, String actionNameKey) {
		// Delegates field setup first so NAME is set on a fully initialised action.
		this(manager, topic);
		// The display name is looked up in the BrainstormingReloaded resource bundle, not this
		// class's bundle.
		putValue(NAME,
				SeeMeResourceGrabber.getText(BrainstormingReloaded.class, actionNameKey));
	}

	/**
	 * Erzeugt eine {@link AbstractTopicAction} für einen gewünschten Vorgang.
	 * 
	 * @param manager
	 *            Brainstorming-Service
	 * @param topic
	 *            Thema der Aktion
	 */
	protected AbstractTopicAction(ISeeMeBrainstormingService manager, String topic) {
		// Only the topic ID is held, so the topic is looked up fresh each time and a removed topic
		// shows up as absent.
		this.service = manager;
		this.topicId = topic;
	}

	/**
	 * Gibt die ID des Themas zurück, welches in der Aktion betrachtet wird.
	 * 
	 * @return Betrachtetes Thema
	 */
	protected String getTopicId() {
		return this.topicId;
	}

	/**
	 * Gibt den Brainstorming-Service zurück, der mit der Aktion verbunden ist.
	 * 
	 * @return Der verbundene Service
	 */
	protected ISeeMeBrainstormingService getService() {
		return this.service;
	}

	/**
	 * Gibt das betrachtete Thema zurück, sofern es dem Service bekannt ist.
	 * 
	 * @return Thema der Aktion oder {@link Optional#absent()}
	 */
	protected Optional<ISeeMeBrainstormingTopic> getTopic() {
		// An unknown topic is an expected state after removal, so it is logged at debug level and
		// turned into absent.
		ISeeMeBrainstormingTopic topic = null;
		try {
			topic = service.getTopic(getTopicId());
		} catch (UnknownBrainstormingTopicException e) {
			LOGGER.debug("Unknown Topic", e);
		}
		// Absent when the service throws or returns null; callers must check isPresent.
		return Optional.fromNullable(topic);
	}
}
