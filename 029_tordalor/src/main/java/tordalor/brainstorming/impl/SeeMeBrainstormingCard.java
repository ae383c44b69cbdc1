/*
 * Mutable brainstorming card holding its type, id, creator, text, comments, linked element id and
 * owning topic. The creation date is stamped at construction and can be replaced later. addComment
 * links each new comment back to this card. The comparator orders cards by creation date.
 */
package tordalor.brainstorming.impl;

import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.ISeeMeBrainstormingCardComment;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;

public class SeeMeBrainstormingCard implements ISeeMeBrainstormingCard {
    /**
     * Sorts ascending by creation date; because Date.compareTo does not accept null, a card whose
     * date was set to null makes it throw NullPointerException.
     */
    public static final Comparator<? super ISeeMeBrainstormingCard> CARD_CREATE_TIME_COMPARATOR = new Comparator<ISeeMeBrainstormingCard>() {
        @Override
        public int compare(ISeeMeBrainstormingCard o1, ISeeMeBrainstormingCard o2) {
            return o1.getCreateDate().compareTo(o2.getCreateDate());
        }
    };
    private String cardType;
    private String id;
    private Date createDate;
    private String creator;
    private String text;
    /**
     * Starts empty; getComments returns this live list rather than a copy, so callers can change
     * it directly.
     */
    private List<ISeeMeBrainstormingCardComment> comments = new LinkedList<ISeeMeBrainstormingCardComment>();
    private String elementId;
    private ISeeMeBrainstormingTopic topic;

    public SeeMeBrainstormingCard(String id, String cardType, String creator) {
        this.id = id;
        this.cardType = cardType;
        this.creator = creator;
        // Creation time is the moment of construction unless setCreateDate replaces it.
        createDate = new Date();
    }

    @Override
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date date) {
        this.createDate = date;
    }

    @Override
    public List<ISeeMeBrainstormingCardComment> getComments() {
        return comments;
    }

    @Override
    public void addComment(ISeeMeBrainstormingCardComment comment) {
        // A comment already in the list (by equals) is ignored, and its card reference is left as
        // it is.
        if (comments.contains(comment))
            return;
        comments.add(comment);
        // The back-reference is set only after the comment has been added.
        comment.setCard(this);
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The given list is kept and later addComment calls append to it; passing null makes later
     * addComment calls throw NullPointerException.
     */
    public void setComments(List<ISeeMeBrainstormingCardComment> comments) {
        this.comments = comments;
    }

    @Override
    public String getElementId() {
        return elementId;
    }

    @Override
    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    @Override
    public ISeeMeBrainstormingTopic getTopic() {
        return topic;
    }

    @Override
    public void setTopic(ISeeMeBrainstormingTopic topic) {
        this.topic = topic;
    }


}
