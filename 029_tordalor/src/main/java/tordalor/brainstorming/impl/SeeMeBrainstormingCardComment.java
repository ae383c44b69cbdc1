/*
 * Plain data object for a card comment: the id is a random UUID and the creation time is stamped
 * when the object is built. It also holds text, element id, commentor and a back-reference to its
 * card, which SeeMeBrainstormingCard.addComment sets.
 */
package tordalor.brainstorming.impl;

import java.util.Date;
import java.util.UUID;

import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.ISeeMeBrainstormingCardComment;

public class SeeMeBrainstormingCardComment implements ISeeMeBrainstormingCardComment {
    private Date createDate = new Date();
    private String text;
    /**
     * A new random UUID is generated for each instance; setId can replace it.
     */
    private String id = UUID.randomUUID().toString();
    private String elementId;
    private String commentor;
    private ISeeMeBrainstormingCard card ;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    public Date getCreateDate() {
        return createDate;
    }

    @Override
    public String getElementId() {
        return elementId;
    }

    @Override
    public ISeeMeBrainstormingCard getCard() {
        return card;
    }

    /**
     * Called by SeeMeBrainstormingCard.addComment after the comment has been added to that card.
     */
    @Override
    public void setCard(ISeeMeBrainstormingCard card) {
        this.card = card;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @Override
    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    public String getCommentor() {
        return commentor;
    }

    public void setCommentor(String commentor) {
        this.commentor = commentor;
    }
}
