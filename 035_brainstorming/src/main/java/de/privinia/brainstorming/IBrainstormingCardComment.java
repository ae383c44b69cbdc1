/*
 * Comment attached to a card: addCardComment returns it, and getCard leads back to the card.
 */
package de.privinia.brainstorming;

import java.util.Date;

public interface IBrainstormingCardComment {

    public IBrainstormingCard getCard();

    public String getId();

    public String getText();

    public Date getCreateDate();

    public String getCommentor();

}
