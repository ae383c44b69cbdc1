/*
 * Deletes one element through its model's delete manager, as a message that can be replayed in
 * another model by looking the element up by ID.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;

/**
 * A Message to delete an element.
 */
@Deprecated
public class DeleteElementMessage extends Message
{
    private static final long serialVersionUID = -7252840579904195803L;
    private Element element;

    public DeleteElementMessage(Element element)
    {
        super();
        this.element = element;
        setDescription(getResourceGrabber().getText("delElement"));
    }

    public boolean execute()
    {
        // The delete goes through the element's own model. After replay swaps in the looked-up
        // element, the deletion happens in that element's model.
        element.getModel().getDeleteManager().deleteElement(element);

        boolean ret = true;
        return ret;
    }

    /**
     * getElement returns the original element again once this method ends.
     */
    public void replay()
    {
        Element oelement = element;
        Long id = ((Identifiable) oelement).getID();
        element = (Element) model.getIdentifiable(id.longValue());
        execute();
        element = oelement;
    }

    public Element getElement()
    {
        return element;
    }
}
