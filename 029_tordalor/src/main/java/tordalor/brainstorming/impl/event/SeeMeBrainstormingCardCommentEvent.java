/*
 * Card event that also carries the comment it concerns; type, topic and card are handled by
 * SeeMeBrainstormingCardEvent.
 */
package tordalor.brainstorming.impl.event;

import de.privinia.brainstorming.event.IBrainstormingEvent;

import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.ISeeMeBrainstormingCardComment;
import tordalor.brainstorming.ISeeMeBrainstormingCardCommentEvent;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;

/**
 * Event für Kommentar einer IBrainstormingCard
 */
public class SeeMeBrainstormingCardCommentEvent extends SeeMeBrainstormingCardEvent implements ISeeMeBrainstormingCardCommentEvent {

    private final ISeeMeBrainstormingCardComment comment;


    /**
     * The type is not checked, so the caller must pass CARD_COMMENT for the topic listener to
     * route the event to comment handling; a null comment is stored as given.
     */
    public SeeMeBrainstormingCardCommentEvent(IBrainstormingEvent.EventType type, ISeeMeBrainstormingTopic topic, ISeeMeBrainstormingCard card, ISeeMeBrainstormingCardComment comment) {
        super(type, topic, card);
        this.comment = comment;
    }

    /**
     * Liefert den Kommentar der Karte
     *
     * @return IBrainstormingCardComment
     */
    public ISeeMeBrainstormingCardComment getComment() {
        return comment;
    }
}
