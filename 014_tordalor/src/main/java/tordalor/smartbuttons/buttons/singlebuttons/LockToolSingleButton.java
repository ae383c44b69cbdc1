/*
 * Single button that sets its lock flag and then runs performOperation of the smart button it was
 * built with, passing the same event on. The flag starts false and is only ever set to true, so
 * isLocked stays true after the first use. isPermeable returns false.
 */
package tordalor.smartbuttons.buttons.singlebuttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.smartbuttons.buttons.BasicSmartButton;

public class LockToolSingleButton extends BasicSingleButton
{
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 1L;
    private BasicSmartButton parent;
    private boolean lock = false;

    public LockToolSingleButton(BasicSmartButton parent)
    {
        super();
        this.parent = parent;
        setCaption("Lk");
        setImage(SeeMeResourceGrabber.getAnyIcon("Lock.png").getImage());
    }

    public boolean isLocked()
    {
        return lock;
    }

    @Override
    public void performOperation(IDocMouseEvent e)
    {
        lock = true;
        parent.performOperation(e);
    }

    public boolean isPermeable()
    {
        return false;
    }
}
