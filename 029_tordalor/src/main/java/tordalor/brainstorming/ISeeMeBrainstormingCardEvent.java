package tordalor.brainstorming;

import de.privinia.brainstorming.event.IBrainstormingCardEvent;

/**
 * Event about a card; the topic comes from getEventSource.
 */
public interface ISeeMeBrainstormingCardEvent extends ISeeMeBrainstormingEvent, IBrainstormingCardEvent {

	/**
	 * Returns the card for which the event was fired.
	 */
	public ISeeMeBrainstormingCard getCard();
}
