/*
 * Records adding a vertical segment line at a given distance to a parent element, as a message
 * that can be executed and replayed. execute delegates to
 * VerticalSegment.createVerticalSegmentLine and stores the result for getCreatedElement. replay
 * repeats the creation on the element with the parent's ID in this message's model and restores
 * the original references afterwards.
 */
package seeme.controller.message;

import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.identifiable.Identifiable;

public class CreateVerticalSegmentLineMessage extends Message implements IElementCreationMessage
{
    private static final long serialVersionUID = -4904154010040077809L;
    protected Element element = null;
    private Element parent;
    private double distance;
    @Deprecated
    private Vector<?> usedRemoteIDs;

    public CreateVerticalSegmentLineMessage(Element parent, double distance)
    {
        super();
        this.parent = parent;
        this.distance = distance;
        setDescription(getResourceGrabber().getText("newVertSegLine"));
    }

    public boolean execute()
    {
        element = VerticalSegment.createVerticalSegmentLine(parent, distance);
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
        // Needs execute to have run first, because element starts as null.
        element.setTransparent(false);
    }
}
