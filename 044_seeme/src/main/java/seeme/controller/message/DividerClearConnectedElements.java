package seeme.controller.message;

import seeme.model.structure.Divider;

public class DividerClearConnectedElements extends Message
{
    private static final long serialVersionUID = 4402819894512683215L;
    private Divider div;

    public DividerClearConnectedElements(Divider aDivider)
    {
        super();
        this.div = aDivider;
        setDescription(getResourceGrabber().getText("dividerClearConnectedElements"));
    }

    public boolean execute()
    {
        // Replay calls this on the same divider object, with no ID lookup.
        div.clearConnectedElements();
        return true;
    }

    public void replay()
    {
        execute();
    }
}
