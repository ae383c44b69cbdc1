package tordalor.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingPrompt;
import de.privinia.brainstorming.IBrainstormingTopic;

/**
 * Indicates that an {@link IBrainstormingPrompt} has been removed from an {@link IBrainstormingTopic}.
 * 
 */
public class PromptRemovedFromTopicEvent extends TopicPromptEvent {

    /**
     * Marks a removal; topic and prompt are kept by TopicPromptEvent.
     */
    public PromptRemovedFromTopicEvent(IBrainstormingTopic topic, IBrainstormingPrompt prompt) {
        super(topic, prompt);
    }
}
