package tordalor.brainstorming;

import de.privinia.brainstorming.event.IBrainstormingEvent;

/**
 * Narrows the event source to a SeeMe topic.
 */
public interface ISeeMeBrainstormingEvent extends IBrainstormingEvent {

    /**
     * Returns the topic for which the event was fired.
     */
    public ISeeMeBrainstormingTopic getEventSource();
}
