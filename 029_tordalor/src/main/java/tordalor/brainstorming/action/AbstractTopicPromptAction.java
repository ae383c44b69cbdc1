package tordalor.brainstorming.action;

import com.google.common.base.Optional;

import de.privinia.brainstorming.IBrainstormingPrompt;

import tordalor.brainstorming.ISeeMeBrainstormingPrompt;
import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;

/**
 * Topic action bound to one prompt, identified by ID within its topic.
 */
abstract class AbstractTopicPromptAction extends AbstractTopicAction {

	private String promptId;

	/**
	 * Erzeugt eine {@link AbstractTopicAction} für einen gewünschten Vorgang. Als Action wird ein Bezeichner verwendet,
	 * welcher mit dem übergebenen Key übereinstimmt.
	 * 
	 * @param manager
	 *            {@link ISeeMeBrainstormingService}
	 * @param topicId
	 *            Thema der Aktion
	 * @param promptId
	 *            Betrachtete Aufgabe
	 * @param actionNameKey
	 *            Schlüssel für Action-Name in Resource-Bundle
	 */
	protected AbstractTopicPromptAction(ISeeMeBrainstormingService manager, String topicId,
			String promptId, String actionNameKey) {
		super(manager, topicId, actionNameKey);
		this.promptId = promptId;
	}

	/**
	 * Erzeugt eine {@link AbstractTopicAction} für einen gewünschten Vorgang.
	 * 
	 * @param manager
	 *            Brainstorming-Service
	 * @param topicId
	 *            Thema der Aktion
	 * @param promptId
	 *            Betrachtete Aufgabe
	 */
	protected AbstractTopicPromptAction(ISeeMeBrainstormingService manager, String topicId,
			String promptId) {
		super(manager, topicId);
		this.promptId = promptId;
	}

	public String getPromptId() {
		return promptId;
	}

	/**
	 * Looks the prompt up only within this action's topic; absent if the topic is gone or holds no
	 * prompt with this ID.
	 */
	protected Optional<IBrainstormingPrompt> getPrompt() {
		Optional<ISeeMeBrainstormingTopic> topic = getTopic();
		if (!topic.isPresent()) {
			return Optional.absent();
		}
		for (ISeeMeBrainstormingPrompt prompt : topic.get().getPrompts()) {
			// getPromptId() is the receiver, so a null promptId throws here rather than matching.
			if (getPromptId().equals(prompt.getId())) {
				// Cast narrows the element type for callers that only need the base prompt
				// interface.
				return Optional.of((IBrainstormingPrompt) prompt);
			}
		}
		return Optional.absent();
	}
}
