/*
 * Records adding a segment line at a given distance to a parent element, as a message that can be
 * executed and replayed. execute delegates to Segment.createSegment and keeps the result for
 * getCreatedElement. replay repeats that on the element with the parent's ID in this message's
 * model and then restores the first run's parent and element.
 */
package seeme.controller.message;

import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.Segment;
import seeme.model.structure.identifiable.Identifiable;

public class CreateSegmentLineMessage extends Message implements IElementCreationMessage
{
    private static final long serialVersionUID = 6934491987939516615L;
    protected Element element = null;
    private Element parent;
    private double distance;
    @Deprecated
    private Vector<?> usedRemoteIDs;

    public CreateSegmentLineMessage(Element parent, double distance)
    {
        super();
        this.parent = parent;
        this.distance = distance;
        setDescription(getResourceGrabber().getText("newSegmentline"));
    }

    public boolean execute()
    {
        // The distance is passed through unchanged, and its meaning and range are handled by
        // Segment.createSegment.
        element = Segment.createSegment(parent, distance);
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
