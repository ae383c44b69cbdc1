/*
 * Lets a single selected way point be dragged by swapping the controller's tracker.
 * performOperation goes ahead only when the model's selection holds exactly one element, that
 * element is a way point and a feedback layer exists. It then shows the feedback layer, installs a
 * WayPointMoveTracker built from the controller, the previous tracker, the way point and the
 * event, closes the open button set and repaints the model.
 */
package tordalor.smartbuttons.buttons;

import java.util.List;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.canvas.event.WayPointMoveTracker;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.WayPoint;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class WayPointMoveButton extends BasicSmartButton
{

    private static final long serialVersionUID = 3450099801977293670L;

    public WayPointMoveButton(ButtonSet context)
    {
        super(context);
        setCaption("Move");
        setImage(SeeMeResourceGrabber.getAnyIcon("transform-move.png").getImage());

    }

    @Override
    public void performOperation(IDocMouseEvent e)
    {
        List<Element> selectedElements = e.getModel().getAllSelectedElements();
        // A null selection, an empty one or a selection of two or more elements all fall through
        // with no effect.
        if (selectedElements != null && selectedElements.size() == 1)
        {
            Element element = selectedElements.get(0);
            // only a single selected way point can be moved
            if (!ElementTypes.isWayPoint(element)) return;
            CanvasLayer<LayerComponent> feedbackLayer = FeedbackLayerFactory.getFeedbackLayer();
            // Without a feedback layer nothing changes, so the tracker and the button set stay as
            // they were.
            if (feedbackLayer == null) return;
            Controller controller = SeeMeContextFactory.getContext().getController();
            WayPoint wayPoint = (WayPoint) element;
            feedbackLayer.setVisible(true);

            Tracker previousTracker = controller.getCurrentTracker();

            controller.setCurrentTracker(new WayPointMoveTracker(controller, previousTracker, wayPoint, e, true));

            // This removes every button of the open set from the smart button layer and cancels
            // that set's timer; it does nothing if no set is open.
            ButtonSet.deactivateCurrentButtonSet();
            e.getModel().repaint();
        }

    }

    public boolean isPermeable()
    {
        return false;
    }

}
