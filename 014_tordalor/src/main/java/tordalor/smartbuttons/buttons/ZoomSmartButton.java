/*
 * Smart button that acts when pressed rather than through performOperation, which is left empty.
 * mousePressed sets controller tool 46 with false as the second argument, unlocks the current
 * tracker and closes this button's set. isPermeable returns true.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class ZoomSmartButton extends BasicSmartButton
{

    private static final long serialVersionUID = 1L;

    public ZoomSmartButton(ButtonSet context)
    {
        super(context);
        setCaption("Z");
        setImage(SeeMeResourceGrabber.getAnyIcon("Zoom.gif").getImage());

    }

    @Override
    public void performOperation(IDocMouseEvent e)
    {

    }

    public boolean isPermeable()
    {
        return true;
    }

    public void mousePressed(IDocMouseEvent e)
    {
        Controller controller = SeeMeContextFactory.getContext().getController();
        controller.setCurrentTool((short) 46, false);
        controller.setCurrentTrackerLocked(false);
        buttonSet.deactivate();
    }
}
