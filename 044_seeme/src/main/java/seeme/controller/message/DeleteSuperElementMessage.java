/*
 * Dissolves the parent of a selected element. Children of the kinds listed in execute are moved up
 * to the grandparent at their current coordinates, and then the parent is deleted through the
 * delete manager.
 */
package seeme.controller.message;

import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.identifiable.Identifiable;

/**
 * A Message to delete a super element.
 */
@Deprecated
public class DeleteSuperElementMessage extends Message
{
    private static final long serialVersionUID = 2514352227683258331L;
    private Element selectedElement;
    private Element parent;
    private Element grandParent;

    public DeleteSuperElementMessage(Element selected)
    {
        super();

        this.selectedElement = selected;
        // The parent is fixed at construction. The selected element is not used again after this
        // point.
        parent = selectedElement.getParent();
        setDescription(getResourceGrabber().getText("deleteSuperElement"));
    }

    public boolean execute()
    {
        // The grandparent is read at execute time, so on replay it comes from the parent looked up
        // in the replay model.
        grandParent = parent.getParent();
        List<Element> childs = parent.getChilds();

        for (int i = 0; i <= childs.size() - 1; i++)
        {
            Element child = childs.get(i);
            String type = child.getType();

            // Only basic elements, connectors, relations, basic modifiers, anchor points and
            // waypoints are moved. Child types outside this list are not embedded elsewhere.
            if (ElementTypes.isBasicElement(type) || ElementTypes.isConnector(type) || ElementTypes.isRelation(type) || ElementTypes.isBasicModifier(type) || ElementTypes.isAnchorPoint(type) || ElementTypes.isWayPoint(type))
            {
                child.embed(grandParent, child.getX(), child.getY());
            }
        }

        // The parent is deleted only after the listed children have been embedded in the
        // grandparent.
        parent.getModel().getDeleteManager().deleteElement(parent);

        return true;
    }

    public void replay()
    {
        Element oelement = parent;
        Long id = ((Identifiable) oelement).getID();
        parent = (Element) model.getIdentifiable(id.longValue());
        execute();
        parent = oelement;
    }
}
