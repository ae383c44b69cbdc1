package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleContainer;

public class CreateScribbleMessage extends BasicMessage implements IElementCreationMessage
{
    private static final long serialVersionUID = -5317204741298941259L;
    /**
     * Fixed type string reported through getType().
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
        element = ScribbleContainer.createScribbleContainer(parent, scribble);
        return true;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Unlike the other replays, the parent is not looked up by ID, so the scribble container is
     * created under the same parent object as the first run.
     */
    public void replay()
    {
        Element oelement = element;
        execute();
        element = oelement;
    }
}
