/*
 * Removes the dividers at the given list positions from a model's divider list, as a recordable
 * message.
 */
package seeme.controller.message;

import java.util.ArrayList;

import seeme.model.structure.Divider;
import seeme.model.structure.Model;

public class DeleteDividersMessage extends Message
{
    private static final long serialVersionUID = 8565136590243036550L;
    private ArrayList<Integer> positions;

    public DeleteDividersMessage(Model model, ArrayList<Integer> positions)
    {
        super();
        this.positions = positions;
        setModel(model);
        setDescription(getResourceGrabber().getText("deleteDividers"));
    }

    public boolean execute()
    {
        // Dividers are collected by position before any removal, so earlier removals do not shift
        // the later indexes. With positions [1, 3], the original dividers 1 and 3 are removed, not
        // 1 and 4.
        ArrayList<Divider> divToDel = new ArrayList<Divider>();

        for (Integer pos : positions)
        {
            divToDel.add(getModel().getDividerList().get(pos.intValue()));
        }

        for (Divider div : divToDel)
        {
            getModel().getDividerList().remove(div);
        }

        return true;
    }

	public void replay() 
	{
        // Replay reuses the stored positions against the current model and removes the dividers at
        // those indexes there.
        execute();
	}
}
