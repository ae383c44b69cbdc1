/*
 * Event for a change to a topic's prompt, carrying the affected prompt with the type and source
 * topic.
 */
package tordalor.brainstorming.impl.event;

import de.privinia.brainstorming.event.IBrainstormingEvent;

import tordalor.brainstorming.ISeeMeBrainstormingPrompt;
import tordalor.brainstorming.ISeeMeBrainstormingPromptEvent;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;

/**
 * Event für den Prompt eines IBrainstormingTopic
 */
public class SeeMeBrainstormingPromptEvent extends SeeMeBrainstormingEvent implements ISeeMeBrainstormingPromptEvent {

    private final ISeeMeBrainstormingPrompt prompt;


    /**
     * Types PROMPT_ADDED, PROMPT_REMOVED and PROMPT_CHANGED make the topic listener repost this
     * prompt on the service's event bus.
     */
    public SeeMeBrainstormingPromptEvent(IBrainstormingEvent.EventType type, ISeeMeBrainstormingTopic source, ISeeMeBrainstormingPrompt prompt) {
        super(type, source);
        this.prompt = prompt;
    }

    /**
     * Liefert den Prompt des Topics
     *
     * @return IBrainstormingPrompt
     */
    public ISeeMeBrainstormingPrompt getPrompt() {
        return this.prompt;
    }
}
