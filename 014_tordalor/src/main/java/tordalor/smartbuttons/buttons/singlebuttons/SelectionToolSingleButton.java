/*
 * Shared single button, created on first request, that returns the user to selection.
 * performOperation checks whether presentation mode is on. If it is, the controller's hide tool is
 * set; otherwise the select action runs on the controller. In both cases the button then removes
 * itself from the smart button layer.
 */
package tordalor.smartbuttons.buttons.singlebuttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.system.SeeMeContextFactory;

public class SelectionToolSingleButton extends BasicSingleButton
{
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 1L;
    private static SelectionToolSingleButton instance;

    public SelectionToolSingleButton()
    {
        super();
        setCaption("Sel");
        setImage(SeeMeResourceGrabber.getAnyIcon("Select.gif").getImage());
    }

    public static SelectionToolSingleButton getButton()
    {
        if (instance == null) instance = new SelectionToolSingleButton();
        return instance;
    }

    @Override
    public void performOperation(IDocMouseEvent e)
    {
        SeeMeContextFactory.getContext().getSeeMeFrame();
        if (SeeMeFrame.isPresentationModeActive()) SeeMeContextFactory.getContext().getController().setHideTool();
        else
            SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", true);
        // deactivate also cancels any timer started by activateForMilliseconds before removing the
        // button.
        deactivate();
    }

    public boolean isPermeable()
    {
        return false;
    }
}
