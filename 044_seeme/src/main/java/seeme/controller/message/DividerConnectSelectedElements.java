/*
 * Connects the currently selected divider and element through the model given at construction, as
 * a recordable message.
 */
package seeme.controller.message;

import seeme.model.structure.Model;

public class DividerConnectSelectedElements extends Message
{
    private static final long serialVersionUID = 4402819894356383215L;
    /**
     * This field hides the inherited model, so execute and replay both use the model passed to the
     * constructor.
     */
    private Model model;

    public DividerConnectSelectedElements(Model aModel)
    {
        super();
        this.model = aModel;
        setDescription(getResourceGrabber().getText("dividerConnectSelectedElements"));
    }

    public boolean execute()
    {
        model.connectSelectedDividerAndElement();
        return true;
    }

    public void replay()
    {
        execute();
    }
}
