/*
 * Records inserting a waypoint into a relation at a given point, as a message that can be executed
 * and replayed. execute hands the point to the relation's insertWayPointAt and keeps the returned
 * element. replay repeats this on the element with the parent's ID in this message's model and
 * then restores the original references.
 */
package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.identifiable.Identifiable;

public class CreateRelationWaypointMessage extends Message implements IElementCreationMessage
{
    private static final long serialVersionUID = -5318206742998961259L;
    protected Element element = null;
    private Element parent;
    private double xpos = 0;
    private double ypos = 0;
    @Deprecated
    private Vector<?> usedRemoteIDs;

    public CreateRelationWaypointMessage(Element parent, double x, double y)
    {
        super();
        this.parent = parent;
        this.xpos = x;
        this.ypos = y;
        setDescription(getResourceGrabber().getText("newBreakPoint"));
    }

    public boolean execute()
    {
        // The parent must be a Relation. Unlike the modifier message, the coordinates keep their
        // double precision here.
        element = ((Relation) parent).insertWayPointAt(new Point2D.Double(xpos, ypos));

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
        // The parent relation, not the new waypoint, is the one made opaque again.
        parent.setTransparent(false);
    }
}
