/*
 * Event with no extra data for a topic change; the topic listener updates the brain table when its
 * type is TOPIC_CHANGED.
 */
package tordalor.brainstorming.impl.event;

import de.privinia.brainstorming.event.IBrainstormingEvent;

import tordalor.brainstorming.ISeeMeBrainstormingTopic;

/**
 * Event für eine IBrainstormingTopic
 */
public class SeeMeBrainstormingTopicChangedEvent extends SeeMeBrainstormingEvent {

    public SeeMeBrainstormingTopicChangedEvent(IBrainstormingEvent.EventType type, ISeeMeBrainstormingTopic source) {
        super(type, source);
    }

}
