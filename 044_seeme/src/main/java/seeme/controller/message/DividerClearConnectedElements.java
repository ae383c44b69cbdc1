package seeme.controller.message;

import seeme.model.structure.Divider;

public class DividerClearConnectedElements extends Message
{
    private static final long serialVersionUID = 4402819894512683215L;
    private Divider div;
    private int divPosition;

    public DividerClearConnectedElements(Divider aDivider)
    {
        super();
        this.div = aDivider;
        setDescription(getResourceGrabber().getText("dividerClearConnectedElements"));
    }

    public boolean execute()
    {
        divPosition = getModel().getDividerList().indexOf(div);
        div.clearConnectedElements();
        return true;
    }

    /**
     * Runs on the divider at the same position in the replay model's divider list and restores
     * the original reference afterwards.
     */
    public void replay()
    {
        Divider odiv = div;
        div = model.getDividerList().get(divPosition);
        execute();
        div = odiv;
    }
}
