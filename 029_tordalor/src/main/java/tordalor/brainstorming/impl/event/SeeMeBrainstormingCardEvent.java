/*
 * Event that adds the affected card to the base event's type and source topic; the comment event
 * extends it.
 */
package tordalor.brainstorming.impl.event;

import de.privinia.brainstorming.event.IBrainstormingEvent;

import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.ISeeMeBrainstormingCardEvent;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;

/**
 * Event für eine IBrainstormingCard
 */
public class SeeMeBrainstormingCardEvent extends SeeMeBrainstormingEvent implements ISeeMeBrainstormingCardEvent {

    private ISeeMeBrainstormingCard card;


    /**
     * With type CARD_ADDED the topic listener hands this card to the brain table controller.
     */
    public SeeMeBrainstormingCardEvent(IBrainstormingEvent.EventType type, ISeeMeBrainstormingTopic topic, ISeeMeBrainstormingCard card) {
        super(type, topic);
        this.card = card;
    }

    /**
     * Liefert die Karte
     *
     * @return IBrainstormingCard
     */
    public ISeeMeBrainstormingCard getCard() {
        return card;
    }
}
