package de.privinia.brainstorming;

/**
 * Represents the service for managing the backend.
 *
 */
public interface IBrainstormingManagementService extends IBrainstormingClientService {

    /**
     * Creates a new topic for a brainstorming session.
     * 
     * @param name
     *            the topic name
     * @param sessionId
     *            the session id in which it should be added
     * @param cardTypeIds
     *            the card type ids supported for this topic
     * @return the new topic
     */
    public IBrainstormingTopic createTopic(String name, String sessionId, String... cardTypeIds)
                    throws UnknownBrainstormingSessionException;

    /**
     * Extends the client service, so management code also has every client operation.
     */
    public void removeTopic(String topicId) throws UnknownBrainstormingTopicException;

    /**
     * Prompts are added to a topic, but editing and removing use only the prompt id.
     */
    public IBrainstormingPrompt addPrompt(String topicId, String text)
                    throws UnknownBrainstormingTopicException;

    public void removePrompt(String promptId) throws UnknownBrainstormingPromptException;

    public void editPrompt(String promptId, String newText)
                    throws UnknownBrainstormingPromptException;

    /**
     * Declares no exception, unlike the lookups that take ids.
     */
    public IBrainstormingSession createSession(String name);

}
