package de.privinia.brainstorming;

import java.util.Date;
import java.util.List;

/**
 * A card belongs to one topic, and its type is the id of a card type description.
 */
public interface IBrainstormingCard {

    /**
     * @return the unique identifier of the card
     */
    public String getId();

    /**
     * @return the text content of the card
     */
    public String getText();

    /**
     * Author of the card, kept as a plain string rather than a user object.
     */
    public String getCreator();

    /**
     * @return the type of this card, as the ID of a registered card type
     *         description
     */
    public String getCardType();

    /**
     * @return the date at which this card was created
     */
    public Date getCreateDate();

    /**
     * @return the topic this card was created for
     */
    public IBrainstormingTopic getTopic();

    /**
     * Read-only wildcard list, so callers cannot add comments through it and must go through
     * addCardComment.
     */
    public List<? extends IBrainstormingCardComment> getComments();

}
