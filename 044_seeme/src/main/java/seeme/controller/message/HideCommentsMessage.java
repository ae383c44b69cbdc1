/*
 * Hides the comments of an element through its model, passing allLevels on to hideComments, as a
 * message that is replayed by element ID.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

public class HideCommentsMessage extends Message
{
    private static final long serialVersionUID = 7107158583010094989L;
    private Element element;
    private boolean allLevels;

    public HideCommentsMessage(Element element, boolean allLevels)
    {
        super();
        this.element = element;
        this.allLevels = allLevels;
        setDescription(getResourceGrabber().getText("hideComments"));
    }

    public boolean execute()
    {

        // The element's own model does the hiding, so on replay it is the model of the looked-up
        // element.
        element.getModel().hideComments(element, allLevels);
        return true;
    }

    public void replay()
    {
        Element oelement = element;
        Long id = element.getID();
        element = (Element) model.getIdentifiable(id.longValue());

        execute();
        element = oelement;

    }
}
