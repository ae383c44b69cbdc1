/*
 * Event about a single card; getEventSource still gives its topic.
 */
package de.privinia.brainstorming.event;

import de.privinia.brainstorming.IBrainstormingCard;

public interface IBrainstormingCardEvent extends IBrainstormingEvent {

    public IBrainstormingCard getCard();

}
