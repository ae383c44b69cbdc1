package de.privinia.brainstorming;

import java.util.Date;
import java.util.List;

public interface IBrainstormingSession {

    /**
     * Per the constant comments, topics can be edited only in NOT_STARTED, and only ACTIVE lets
     * cards be added.
     */
    public enum SessionState {
        /** The Brainstorming session has not yet been activated, topics can be edited) */
        NOT_STARTED,
        /** The Brainstorming session is active */
        ACTIVE,
        /** The Brainstorming session is in review mode. Cards can no longer be added, only editing is allowed */
        REVIEW,
        /** The Brainstorming session is paused. Cards can no longer be added, only editing is allowed */
        PAUSED,
        /** The Brainstorming session is closed */
        CLOSED
    }

    public String getId();

    public String getName();

    public String getDescription();

    public List<? extends IBrainstormingTopic> getTopics();

    public SessionState getSessionState();

    public Date getLastChangeDate();

    /**
     * Unlike the service lookup, this declares no exception for an unknown id.
     */
    public IBrainstormingTopic getTopic(String topicId);

    /**
     * The card currently under discussion, relevant while the session is in REVIEW.
     */
    public IBrainstormingCard getReviewedCard();

}
