/*
 * Listener for topic events that also receives the SeeMe-specific brainstorming event type.
 */
package tordalor.brainstorming;

import de.privinia.brainstorming.event.IBrainstormingTopicEventListener;

public interface ISeeMeBrainstormingTopicEventListener extends IBrainstormingTopicEventListener {

	void onBrainstormingEvent(ISeeMeBrainstormingEvent topicEvent);
}
