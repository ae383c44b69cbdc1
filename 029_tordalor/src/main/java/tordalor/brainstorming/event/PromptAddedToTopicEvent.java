package tordalor.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingPrompt;
import de.privinia.brainstorming.IBrainstormingTopic;

/**
 * Indicates that a {@link IBrainstormingPrompt} has been added to an {@link IBrainstormingTopic}.
 * 
 */
public class PromptAddedToTopicEvent extends TopicPromptEvent {

    /**
     * Marks an addition; topic and prompt are kept by TopicPromptEvent.
     */
    public PromptAddedToTopicEvent(IBrainstormingTopic topic, IBrainstormingPrompt prompt) {
        super(topic, prompt);
    }
}
