/*
 * Pairs a topic with a prompt, both fixed at construction; the prompt added, removed and changed
 * events extend it without adding state of their own.
 */
package tordalor.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingPrompt;
import de.privinia.brainstorming.IBrainstormingTopic;

public class TopicPromptEvent {

    private IBrainstormingTopic topic;

    private IBrainstormingPrompt prompt;

    public TopicPromptEvent(IBrainstormingTopic topic, IBrainstormingPrompt prompt) {
        this.topic = topic;
        this.prompt = prompt;
    }

    public IBrainstormingTopic getTopic() {
        return topic;
    }

    public IBrainstormingPrompt getPrompt() {
        return prompt;
    }
}
