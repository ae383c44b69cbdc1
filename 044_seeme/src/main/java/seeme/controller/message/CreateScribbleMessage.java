/*
 * Records adding a freehand scribble to a parent element, as a message that can be executed and
 * replayed. It extends BasicMessage, whose element field receives the ScribbleContainer built by
 * execute, and it reports a fixed type string through getType.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.identifiable.Identifiable;

public class CreateScribbleMessage extends BasicMessage implements IElementCreationMessage
{
    private static final long serialVersionUID = -5317204741298941259L;
    /**
     * Constant returned by getType. Nothing in this class changes it after construction.
     */
    private String type = "SCRIBBLECONTAINER";
    private Element parent;
    private Scribble scribble;

    public CreateScribbleMessage(Element parent, Scribble scribble)
    {
        super();
        this.parent = parent;
        this.scribble = scribble;
        setDescription(getResourceGrabber().getText("newScribble"));
    }

    public boolean execute()
    {
        // The Scribble is passed on as given, so a replay reuses the same Scribble instance
        // together with the looked-up parent.
        element = ScribbleContainer.createScribbleContainer(parent, scribble);
        return true;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Looks up the parent by ID in this message's model, creates the scribble container there, and
     * puts the original element and parent back afterwards.
     */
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
}
