package tordalor.brainstorming;

import de.privinia.brainstorming.event.IBrainstormingCardCommentEvent;

/**
 * Event about a comment; the card and topic come from the parent interfaces.
 */
public interface ISeeMeBrainstormingCardCommentEvent extends ISeeMeBrainstormingCardEvent, IBrainstormingCardCommentEvent {

	/**
	 * Returns the comment for which the event was fired.
	 */
	public ISeeMeBrainstormingCardComment getComment();

}
