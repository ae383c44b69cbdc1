package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * The Class UnhideRelationsMessage.
 */
public class UnhideRelationsMessage extends Message {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 8027586662955074142L;

    /** The element. */
    private Element element;

    /** The all levels. */
    private boolean allLevels;

    /** The with ap. */
    private boolean withAP;

    /**
     * Instantiates a new unhide relations message.
     * 
     * @param element
     *            the element
     * @param allLevels
     *            the all levels
     * @param withAP
     *            the with ap
     */
    public UnhideRelationsMessage(final Element element,
            final boolean allLevels, final boolean withAP) {
        this.element = element;
        this.allLevels = allLevels;
        this.withAP = withAP;
        setDescription(getResourceGrabber().getText("unhideRelations"));
    }

    /**
     * Both flags are passed unchanged to the model; it always reports success.
     */
    @Override
    public boolean execute() {
        this.element.getModel().unhideRelations(this.element, this.allLevels,
                this.withAP);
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

    @Override
    public void markEffectedElementsAsNormal() {
        this.element.setTransparent(false);
    }
}
