/*
 * Creates a swimlane divider with a single press. The left button gives a horizontal line at the
 * cursor's document y, running from x 0 to Double.MAX_VALUE (type 2). The right button alone gives
 * a vertical line at the cursor's x, running from y 0 to Double.MAX_VALUE (type 3). The line goes
 * straight out as a create-divider message with an undo step. Any other press leaves type at 0 and
 * sends nothing.
 */
package seeme.canvas.event;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.model.structure.Divider;
import seeme.system.SeeMeContextFactory;

class DividerSwimCreationTracker extends Tracker {

    /**
     * The logger.
     */
    private static final Logger LOGGER = Logger.getLogger(
            DividerSwimCreationTracker.class);

    private ArrayList<Double> creationPoints;
    private Divider newDiv = null;

    // constructors ////////////////////////////////////////////////////////////
    DividerSwimCreationTracker(Controller controller) {
        super(controller);

        LOGGER.debug("created.");
    }

    // Tracker /////////////////////////////////////////////////////////////////
    @Override
    public void mousePressed(IDocMouseEvent e) {
        int type = 0;
        // The grid adjustment runs before getX or getY is read, so the lane position comes from
        // the adjusted event.
        if (e.isButton1_Left() || e.isButton3_Right()) {
            newDiv = new Divider();
            creationPoints = new ArrayList<>();
            getGridController().griddifyMouseEvent(e.getMouseEvent());
        }

        // left button: horizontal swimlane
        if (e.isButton1_Left()) {
            // Endpoints are packed as x1, y1, x2, y2.
            creationPoints.add(0.0);
            creationPoints.add(e.getY());
            creationPoints.add(Double.MAX_VALUE);
            creationPoints.add(e.getY());
            type = 2;

            newDiv.setHorizSwimlane(true);
        }

        // right button: vertical swimlane
        if (e.isButton3_Right() && !e.isButton1_Left()) {
            creationPoints.add(e.getX());
            creationPoints.add(0.0);
            creationPoints.add(e.getX());
            creationPoints.add(Double.MAX_VALUE);
            type = 3;

            newDiv.setVertSwimlane(true);
        }

        if (e.isButton1_Left() || e.isButton3_Right()) {
            IMessage message = getMessageFactory(e.getModel()).createCreateDividerMessage(
                    creationPoints, e.getModel(), type);
            e.getModel().getMessageController().process(message);
            message.setFinished(true);

            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
            e.getModel().repaint();
        }

    }
}// DividerSwimCreationTracker
