package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * The Class ShowCommentsMessage.
 */
public class ShowCommentsMessage extends Message {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 2155184607289974562L;

    /** The element. */
    private Element element;

    /** The all levels. */
    private boolean allLevels;

    /**
     * Instantiates a new show comments message.
     * 
     * @param element
     *            the element
     * @param allLevels
     *            the all levels
     */
    public ShowCommentsMessage(final Element element, final boolean allLevels) {
        this.element = element;
        this.allLevels = allLevels;
        setDescription(getResourceGrabber().getText("showComments"));
    }

    /**
     * Delegates to the model and always reports success. Unlike sibling messages, this one does
     * not override markEffectedElementsAsNormal.
     */
    @Override
    public boolean execute() {
        this.element.getModel().showComments(this.element, this.allLevels);
        return true;
    }

    /**
     * Executes on the model's instance with the same ID, then restores the stored element.
     */
    @Override
    public void replay() {
        final Element oelement = this.element;
        final Long id = this.element.getID();
        this.element = (Element) this.model.getIdentifiable(id);
        this.execute();
        this.element = oelement;
    }
}
