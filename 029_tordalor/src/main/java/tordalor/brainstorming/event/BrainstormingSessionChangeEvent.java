package tordalor.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingSession;

/**
 * Abstract base class for all {@link BrainstormingSessionEvent} classes that indicate a change
 * to the represented session.
 * 
 */
public abstract class BrainstormingSessionChangeEvent extends BrainstormingSessionEvent {

    /**
     * Marker level in the hierarchy that separates changes to a session from other session events.
     */
    public BrainstormingSessionChangeEvent(IBrainstormingSession session) {
        super(session);
    }
}
