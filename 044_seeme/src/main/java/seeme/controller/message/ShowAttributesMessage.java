/*
 * A message that asks the element's own model to show attributes for one element, for all levels
 * or not. replay resolves the element by ID in the message's current model, runs execute against
 * it, and then puts the original reference back.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * The Class ShowAttributesMessage.
 */
public class ShowAttributesMessage extends Message {
    private static final long serialVersionUID = 4265580964726876601L;
    /** The element. */
    private Element element;

    /** The all levels. */
    private boolean allLevels;

    /**
     * Instantiates a new show attributes message.
     * 
     * @param element
     *            the element
     * @param allLevels
     *            the all levels
     */
    public ShowAttributesMessage(final Element element, final boolean allLevels) {
        this.element = element;
        this.allLevels = allLevels;
        setDescription(getResourceGrabber().getText("showAttributes"));
    }

    @Override
    public boolean execute() {
        // Goes through element.getModel() rather than this.model, so during replay the model of
        // the resolved element is used.
        this.element.getModel().showAttributes(this.element, this.allLevels);
        return true;
    }

    @Override
    public void replay() {
        final Element oelement = this.element;
        final Long id = this.element.getID();
        this.element = (Element) this.model.getIdentifiable(id);
        this.execute();
        this.element = oelement;
    }

    @Override
    public void markEffectedElementsAsNormal() {
        this.element.setTransparent(false);
    }
}
