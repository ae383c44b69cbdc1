/*
 * Records adding a modifier to a relation at a point, as a message that can be executed and
 * replayed. execute asks Modifier to build the modifier in the parent's model and stores it for
 * getCreatedElement. replay does the same for the element with the parent's ID in this message's
 * model and then restores the original references.
 */
package seeme.controller.message;

import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.identifiable.Identifiable;

/**
 * A message to create a modifier for a relation.
 */
public class CreateRelationModifierMessage extends Message implements IElementCreationMessage
{
    private static final long serialVersionUID = -6294098870099780263L;
    protected Element element;
    private Element parent;
    private double xpos;
    private double ypos;
    @Deprecated
    private Vector<?> usedRemoteIDs;

    public CreateRelationModifierMessage(Element parent, double x, double y)
    {
        super();
        this.parent = parent;
        this.xpos = x;
        this.ypos = y;
        setDescription(getResourceGrabber().getText("newModTORelation"));
    }

    public boolean execute()
    {
        // The parent must be a Relation or the cast throws. The double coordinates are truncated
        // toward zero, so 12.9 becomes 12.
        element = Modifier.createRelationModifier(parent.getModel(), (int) xpos, (int) ypos, (Relation) parent);
        return true;
    }

    public Element getCreatedElement()
    {
        return element;
    }

    public void replay()
    {
        Element oelement = element;
        Element oparent = parent;
        Long id = ((Identifiable) parent).getID();
        parent = (Element) model.getIdentifiable(id.longValue());
        execute();
        element = oelement;
        parent = oparent;
    }

    @Override
    public void markEffectedElementsAsNormal()
    {
        element.setTransparent(false);
    }
}
