/*
 * Sets whether a divider is drawn on top, as a message whose replay finds the divider by its
 * position in the divider list.
 */
package seeme.controller.message;

import seeme.model.structure.Divider;

public class DividerDrawOnTopMessage extends Message
{
    private static final long serialVersionUID = 4402823465475683215L;
    private Divider div;
    private int divPosition;
    private boolean drawOnTop;

    public DividerDrawOnTopMessage(Divider aDivider, boolean aDrawOnTop)
    {
        super();
        this.div = aDivider;
        this.drawOnTop = aDrawOnTop;

        // The description is chosen from the flag, with one text for switching drawing on top on
        // and another for switching it off.
        if (aDrawOnTop)
        {
            setDescription(getResourceGrabber().getText("dividerDrawOnTop"));
        } else
        {
            setDescription(getResourceGrabber().getText("dividerNotDrawOnTop"));
        }
    }

    public boolean execute()
    {
        // The position is stored on every execute because replay relies on it to find the matching
        // divider in the replay model's list.
        divPosition = getModel().getDividerList().indexOf(div);
        div.setDrawOnTop(drawOnTop);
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
