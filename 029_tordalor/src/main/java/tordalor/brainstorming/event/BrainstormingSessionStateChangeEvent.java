package tordalor.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingSession;

/**
 * Indicates that the associated session changed state.
 * 
 */
public class BrainstormingSessionStateChangeEvent extends BrainstormingSessionEvent {

    /**
     * Carries only the session; the new state must be read from the session itself.
     */
    public BrainstormingSessionStateChangeEvent(IBrainstormingSession session) {
        super(session);
    }
}
