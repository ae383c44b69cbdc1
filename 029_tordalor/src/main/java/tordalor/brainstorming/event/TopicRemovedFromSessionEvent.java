package tordalor.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingSession;
import de.privinia.brainstorming.IBrainstormingTopic;

/**
 * Indicates that a brainstorming topic has been removed from the session represented by this
 * event.
 * 
 */
public class TopicRemovedFromSessionEvent extends BrainstormingSessionChangeEvent {

    private final IBrainstormingTopic topic;

    public TopicRemovedFromSessionEvent(IBrainstormingSession session, IBrainstormingTopic topic) {
        super(session);
        // The removed topic is kept here, since after removal it may no longer be reachable
        // through the session.
        this.topic = topic;
    }
    
    public IBrainstormingTopic getTopic() {
        return topic;
    }
}
