package tordalor.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingSession;

/**
 * Abstract base class for all events that relate to a specific {@link IBrainstormingSession}.
 * 
 */
public abstract class BrainstormingSessionEvent {

    /**
     * Shared by all subclasses and fixed at construction.
     */
    private final IBrainstormingSession session;

    public BrainstormingSessionEvent(IBrainstormingSession session) {
        this.session = session;
    }

    /**
     * @return The {@link IBrainstormingSession} associated with this event.
     */
    public IBrainstormingSession getSession() {
        return session;
    }

}
