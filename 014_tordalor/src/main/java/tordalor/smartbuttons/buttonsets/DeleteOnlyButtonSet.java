/*
 * Button set with an empty top row and a bottom row of a delete button followed by a context-menu
 * button. Unlike the element and connector sets, getInstance builds it once and returns that same
 * object afterwards.
 */
package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.DeleteButton;

public class DeleteOnlyButtonSet extends ButtonSet
{

    private static DeleteOnlyButtonSet instance;

    private DeleteOnlyButtonSet()
    {
        initButtonSet();
    }

    public static DeleteOnlyButtonSet getInstance()
    {
        if (instance == null) instance = new DeleteOnlyButtonSet();
        return instance;
    }

    @Override
    public void initButtonSet()
    {
        DeleteButton dcb = new DeleteButton(this);
        buttonsBottom.add(dcb);

        ActivateContextMenuButton acmb = new ActivateContextMenuButton(this);
        buttonsBottom.add(acmb);

    }

}
