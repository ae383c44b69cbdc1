package tordalor.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingPrompt;
import de.privinia.brainstorming.IBrainstormingTopic;

/**
 * Event indicating that either the binding of or content belonging to the {@link IBrainstormingPrompt}
 * of an {@link IBrainstormingTopic} has changed.
 * 
 */
public class TopicPromptChangedEvent extends TopicPromptEvent {

    /**
     * One event type covers both a rebinding of the prompt and a change to its content.
     */
    public TopicPromptChangedEvent(IBrainstormingTopic topic, IBrainstormingPrompt prompt) {
        super(topic, prompt);
    }

}
