/*
 * A message that shows the most recent hide step of one element, together with its relations,
 * through the element's own model. The element type only feeds the description. replay resolves
 * the element by ID in the current model, executes, and restores the original reference.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.hideable.HidestepList;

/**
 * The Class ShowElementMessage.
 */
public class ShowElementMessage extends Message {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -6340772540686319140L;

    /** The element. */
    private Element element;

    /**
     * Instantiates a new show element message.
     * 
     * @param element
     *            the element
     * @param elementType
     *            the element type
     */
    public ShowElementMessage(final Element element, final String elementType) {
        this.element = element;
        setDescription(getResourceGrabber().getText("showNextElement") + ": "
                + elementType);
    }

    @Override
    public boolean execute() {
        final HidestepList hsList = this.element.getHidestepList();
        // When the element has no hidestep list, or the list has no last step, nothing changes,
        // yet true is still returned.
        if (hsList != null) {
            if (hsList.getLast() != null) {
                this.element.getModel().makeShowStepWithRelations(
                        hsList.getLast());
            }
        }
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

}
