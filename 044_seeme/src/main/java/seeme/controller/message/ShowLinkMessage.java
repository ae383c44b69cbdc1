/*
 * A message that activates the link held by a text container's specification. It hands the
 * message's model and that LinkSpecification to the link activator from the model context factory.
 * replay re-resolves the element by ID, executes, and restores the original reference.
 */
package seeme.controller.message;

import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.LinkSpecification;

/**
 * The Class ShowLinkMessage.
 */
public class ShowLinkMessage extends Message {
    private static final long serialVersionUID = -6665712704523680517L;

    private Element element;

    /**
     * Instantiates a new show link message.
     * 
     * @param element
     *            the element
     */
    public ShowLinkMessage(final Element element) {
        this.element = element;
        // The element must be a TextContainer with a non-null specification, or the constructor
        // fails while building the description.
        setDescription(getResourceGrabber().getText("showLink") + " "
                + ((TextContainer) element).getSpecification().getText());
    }

    @Override
    public boolean execute() {
        // Casts the specification to LinkSpecification, which throws ClassCastException for any
        // other specification. Uses getModel(), not the element's own model.
        ModelContextFactory.getContext().getModelLinkActivator().showLink(
                getModel(),
                (LinkSpecification) ((TextContainer) element)
                        .getSpecification());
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

    /**
     * Gets the link.
     * 
     * @return the link
     */
    public LinkSpecification getLink() {
        // Same casts as execute, so the same preconditions apply.
        return (LinkSpecification) ((TextContainer) this.element)
                .getSpecification();
    }
}
