package seeme.controller.message;

/**
 * The Class TextCommentMessage.
 */
public class TextCommentMessage extends Message {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 2468712986204556662L;

    /** The commenttext. */
    private String commenttext;

    /**
     * Instantiates a new text comment message.
     * 
     * @param commenttext
     *            the commenttext
     */
    public TextCommentMessage(final String commenttext) {
        // The description embeds the text, so it must be rebuilt whenever the text changes (see
        // setCommentText).
        this.commenttext = commenttext;
        setDescription(getResourceGrabber().getText("COMMENT") + " "
                + commenttext);
    }

    /**
     * A comment does not change the model.
     * 
     * @return always true
     */
    @Override
    public boolean execute() {
        return true;
    }

    /**
     * Gets the comment text.
     * 
     * @return the comment text
     */
    public String getCommentText() {
        return this.commenttext;
    }

    /**
     * Sets the comment text.
     * 
     * @param text
     *            the new comment text
     */
    public void setCommentText(final String text) {
        this.commenttext = text;
        // Kept in step with the constructor so the description matches the new text.
        setDescription(getResourceGrabber().getText("COMMENT") + " "
                + this.commenttext);
    }

}
