package de.privinia.brainstorming;

import de.privinia.brainstorming.event.IBrainstormingTopicEventListener;

import java.util.List;

public interface IBrainstormingTopic {

    public enum TopicState {
        /** The topic state is active */
        ACTIVE,
        /** The topic state is closed */
        CLOSED
    }

    /** @return the unique identifier of the topic */
    public String getId();

    /** @return the textual description/the topic question */
    public String getName();

    /** @return the topic's state */
    public TopicState getState();

    /** @return all cards active for the topic */
    public List<? extends IBrainstormingCard> getCards();

    /** @return all prompts for this topic */
    public List<? extends IBrainstormingPrompt> getPrompts();

    /** @return <code>true</code> if the topic is accepting cards */
    public boolean isAcceptingCards();

    /**
     * @return the list of supported card types, if <code>null</code> all
     *         registered card types can be used
     */
    public List<? extends IBrainstormingCardTypeDescription> getSupportedCardTypes();
    
    /**
     * @return the default card type id for this topic, may be <code>null</code>
     */
    public String getDefaultCardTypeId();

    /**
     * Listeners are registered per topic; every event reports its topic through getEventSource.
     */
    public void addEventListener(IBrainstormingTopicEventListener listener);

    /**
     * Pass the same instance that was registered, so the listener can be found and dropped.
     */
    public void removeEventListener(IBrainstormingTopicEventListener listener);
    
}
