/*
 * Shared button set, built on first request, with a delete button and then a context-menu button
 * in the bottom row. The top row is empty, so activate computes that row's span as 0 * 35 - 5 = -5
 * and places no buttons there.
 */
package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.DeleteButton;

public class DividerButtonSet extends ButtonSet
{
    private static DividerButtonSet instance;

    private DividerButtonSet()
    {
        initButtonSet();
    }

    public static DividerButtonSet getInstance()
    {
        if (instance == null) instance = new DividerButtonSet();
        return instance;
    }

    @Override
    public void initButtonSet()
    {
        DeleteButton ddcb = new DeleteButton(this);
        buttonsBottom.add(ddcb);
        ActivateContextMenuButton acmb = new ActivateContextMenuButton(this);
        buttonsBottom.add(acmb);
    }
}
