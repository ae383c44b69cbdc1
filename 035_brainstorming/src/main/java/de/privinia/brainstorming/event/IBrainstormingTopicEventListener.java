package de.privinia.brainstorming.event;

/**
 * Gets every event type of the topic it is registered on, all through a single callback.
 */
public interface IBrainstormingTopicEventListener {

    /**
     * Called when a new event has occurred
     * 
     * @param event
     *            the event
     */
    public void onBrainstormingEvent(IBrainstormingEvent event);

}
