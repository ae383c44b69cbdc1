/*
 * Hides a single element through its model, as a message that is replayed by element ID and
 * exposes the element through getElement.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

public class HideElementMessage extends Message
{
    private static final long serialVersionUID = 4257919644616660846L;
    private Element element;

    public HideElementMessage(Element element)
    {
        super();
        this.element = element;
        setDescription(getResourceGrabber().getText("hideElement"));
    }

    public boolean execute()
    {

        // The element's own model does the hiding, so on replay it is the model of the looked-up
        // element.
        element.getModel().hide(element);
        return true;
    }

    public Element getElement()
    {
        return element;
    }

    public void replay()
    {
        Element oelement = element;
        Long id = element.getID();
        element = (Element) model.getIdentifiable(id.longValue());

        execute();
        element = oelement;

    }

    @Override
    public void markEffectedElementsAsNormal()
    {
        // The element is made opaque again after its effect has been shown.
        element.setTransparent(false);
    }
}
