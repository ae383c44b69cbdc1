/*
 * Deletes the selected elements while keeping their children, by handing the copied selection to
 * the model's deleteWithoutChilds. replay maps each element by ID onto this message's model, runs
 * the same delete and then restores the original selection.
 */
package seeme.controller.message;

import java.util.Collection;
import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;

/**
 * A Message to delete elements without their child elements.
 */
public class DeleteWithoutChildsMessage extends Message
{
    private static final long serialVersionUID = -4598729777406913687L;
    private Vector<Element> parents;
    @Deprecated
    private Element grandParent;

    public DeleteWithoutChildsMessage(Collection<Element> selected)
    {
        super();
        // The selection is copied, so later changes to the caller's collection do not change what
        // this message deletes.
        parents = new Vector<Element>(selected);
        setDescription(getResourceGrabber().getText("deleteWithoutChilds"));
    }

    public boolean execute()
    {
        model.deleteWithoutChilds(parents);
        return true;
    }

    public void replay()
    {
        Vector<Element> oelements = new Vector<Element>(parents);

        parents = new Vector<Element>();

        for (int i = 0; i <= oelements.size() - 1; i++)
        {
            Element oelement = oelements.get(i);
            Long id = ((Identifiable) oelement).getID();
            Element el = (Element) model.getIdentifiable(id.longValue());
            parents.add(el);
        }

        execute();
        parents = new Vector<Element>(oelements);
    }
}
