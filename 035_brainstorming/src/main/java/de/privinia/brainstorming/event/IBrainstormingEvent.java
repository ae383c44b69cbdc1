package de.privinia.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingTopic;

/**
 * Listeners check getEventType and then cast to the prompt, card or comment subtype.
 */
public interface IBrainstormingEvent {

    public enum EventType {
        /** A change on the topic itself occurred e.g., status change */
        TOPIC_CHANGED,
        /** A new prompt has been added to this topic */
        PROMPT_ADDED,
        /** A prompt has been removed */
        PROMPT_REMOVED,
        /** A prompt has been changed */
        PROMPT_CHANGED,
        /** A topic has been changed its state */
        STATE_CHANGED,
        /** A new card has been added */
        CARD_ADDED,
        /** A comment has been added to a card */
        CARD_COMMENT
    }

    /** @return the type of the event */
    public EventType getEventType();

    /** @return the topic instance associated with this event */
    public IBrainstormingTopic getEventSource();

}
