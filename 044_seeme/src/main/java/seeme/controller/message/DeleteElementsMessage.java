/*
 * Deletes a group of elements in one step through the model's deleteElements, as a replayable
 * message. The constructor copies the given list and picks a singular or plural description.
 * replay maps each element by ID onto this message's model, runs the delete and then restores the
 * original elements.
 */
package seeme.controller.message;

import java.util.List;
import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;

/**
 * A Message to delete elements.
 */
public class DeleteElementsMessage extends Message
{
    private static final long serialVersionUID = -7252840579904195803L;
    private Vector<Element> elements;

    public DeleteElementsMessage(List<Element> elements)
    {
        super();
        this.elements = new Vector<Element>(elements);
        // An empty list gets neither description.
        if (elements.size() == 1)
        {
            setDescription(getResourceGrabber().getText("delElement"));
        } else if (elements.size() > 1)
        {
            setDescription(getResourceGrabber().getText("delElements"));
        }
    }

    public boolean execute()
    {
        model.deleteElements(elements);
        return true;
    }

    public void replay()
    {
        Vector<Element> oelements = new Vector<Element>(elements);
        elements = new Vector<Element>();

        // Each lookup keeps the list order, so the i-th replayed element matches the i-th original
        // one.
        for (int i = 0; i <= oelements.size() - 1; i++)
        {
            Element oelement = oelements.get(i);
            Long id = ((Identifiable) oelement).getID();
            Element el = (Element) model.getIdentifiable(id.longValue());
            elements.add(el);
        }

        execute();
        elements = new Vector<Element>(oelements);
    }

    public Vector<Element> getElements()
    {
        return elements;
    }
}
