package tordalor.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingSession;
import de.privinia.brainstorming.IBrainstormingTopic;

/**
 * Indicates that a new Topic was added to the represented session.
 * 
 */
public class TopicAddedToSessionEvent extends BrainstormingSessionChangeEvent {

    private final IBrainstormingTopic topic;

    public TopicAddedToSessionEvent(IBrainstormingSession session, IBrainstormingTopic topic) {
        // The topic is kept beside the session because the session alone does not say which topic
        // was added.
        super(session);
        this.topic = topic;
    }
    
    public IBrainstormingTopic getTopic() {
        return topic;
    }
}
