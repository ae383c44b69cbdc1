/*
 * Base event holding an event type and the topic that raised it; all other event classes in this
 * package extend it.
 */
package tordalor.brainstorming.impl.event;

import de.privinia.brainstorming.event.IBrainstormingEvent;

import tordalor.brainstorming.ISeeMeBrainstormingEvent;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;

/**
 * Event innerhalb des BrainstormingServices
 */
public class SeeMeBrainstormingEvent implements ISeeMeBrainstormingEvent {

    private final IBrainstormingEvent.EventType eventType;
    private final ISeeMeBrainstormingTopic eventSource;

    /**
     * Neither value is checked; the type alone decides how the topic listener dispatches the
     * event.
     */
    public SeeMeBrainstormingEvent(IBrainstormingEvent.EventType type, ISeeMeBrainstormingTopic source) {
        this.eventType = type;
        this.eventSource = source;
    }

    public IBrainstormingEvent.EventType getEventType() {
        return eventType;
    }

    public ISeeMeBrainstormingTopic getEventSource() {
        return this.eventSource;
    }
}
