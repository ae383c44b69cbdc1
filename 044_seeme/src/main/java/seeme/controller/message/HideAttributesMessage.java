/*
 * Hides the attributes of an element through its model, passing allLevels on to hideAttributes, as
 * a message that is replayed by element ID.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

public class HideAttributesMessage extends Message
{
    private static final long serialVersionUID = -8415434276582449499L;
    private Element element;
    private boolean allLevels;

    public HideAttributesMessage(Element element, boolean allLevels)
    {
        super();
        this.element = element;
        this.allLevels = allLevels;
        setDescription(getResourceGrabber().getText("hideAttributes"));
    }

    public boolean execute()
    {
        // The element's own model does the hiding, so on replay it is the model of the looked-up
        // element.
        element.getModel().hideAttributes(element, allLevels);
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
