/*
 * Client entry point that looks up sessions and topics by id, adds cards to a topic, and adds or
 * edits comments on cards. Each lookup or write that takes an id declares a specific exception for
 * that id.
 */
package de.privinia.brainstorming;

import java.util.List;

/**
 * Represents the main class for accessing the brainstorming service.
 *
 */
public interface IBrainstormingClientService {

    public List<? extends IBrainstormingSession> getSessions();

    public IBrainstormingSession getSession(String id) throws UnknownBrainstormingSessionException;

    public IBrainstormingTopic getTopic(String topicId) throws UnknownBrainstormingTopicException;

    /**
     * Card creation can fail three ways: an unknown topic, the topic's state
     * (BrainstormingTopicStateException), or any other card failure.
     */
    public IBrainstormingCard addCard(String topicId, String text, String commentor, String type)
                    throws BrainstormingCardException, UnknownBrainstormingTopicException,
                    BrainstormingTopicStateException;

    public IBrainstormingCardComment addCardComment(String cardId, String text, String commentor)
                    throws UnknownBrainstormingCardException;

    /**
     * Edits an existing comment, keyed by the comment's own id, whereas addCardComment is keyed by
     * the card id.
     */
    public void setCardComment(String commentId, String text, String commentor)
                    throws UnknownBrainstormingCardCommentException;

}
