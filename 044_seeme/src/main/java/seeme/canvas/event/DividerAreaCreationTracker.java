/*
 * Lets the user drag out a rectangular divider. A press adds an empty Divider to the model as a
 * live preview. Each drag rebuilds a closed outline from the press point to the current point.
 * Release removes the preview and submits the outline as a create-divider message of type 1,
 * followed by an undo step. The code expects press, drag, release in that order, because only
 * mousePressed sets startPoint and newDiv.
 */
package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.model.structure.Divider;
import seeme.system.SeeMeContextFactory;

class DividerAreaCreationTracker extends Tracker {

    /**
     * The logger.
     */
    private static final Logger LOGGER = Logger.getLogger(
            DividerAreaCreationTracker.class);

    /**
     * Corner points of the last drag; stays null until the first drag, which is how mouseReleased
     * tells a plain click from a real drag.
     */
    private List<Point2D.Double> creationPoints;
    private Point2D.Double startPoint;
    private Divider newDiv = null;

    // constructors ////////////////////////////////////////////////////////////
    DividerAreaCreationTracker(Controller controller) {
        super(controller);

        LOGGER.debug("created.");
    }

    // Tracker /////////////////////////////////////////////////////////////////
    @Override
    public void mousePressed(IDocMouseEvent e) {
        // The event goes through the grid controller before getPoint is read, so the start corner
        // comes from the adjusted event rather than the raw cursor.
        getGridController().griddifyMouseEvent(e.getMouseEvent());
        startPoint = e.getPoint();
        newDiv = new Divider();
        e.getModel().addDivider(newDiv);
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        autoScroll(e);
        getGridController().griddifyMouseEvent(e.getMouseEvent());

        // A fresh five-point list is built each time, with the last point repeating the first to
        // close the outline; pressing at (10,10) and dragging to (50,30) gives (10,10), (50,10),
        // (50,30), (10,30), (10,10).
        creationPoints = new ArrayList<>();
        creationPoints.add(new Point2D.Double(startPoint.getX(), startPoint.getY()));
        creationPoints.add(new Point2D.Double(e.getPoint().getX(), startPoint.getY()));
        creationPoints.add(new Point2D.Double(e.getPoint().getX(), e.getPoint().getY()));
        creationPoints.add(new Point2D.Double(startPoint.getX(), e.getPoint().getY()));
        creationPoints.add(new Point2D.Double(startPoint.getX(), startPoint.getY()));
        newDiv.setSegmentsFromPointList(creationPoints);
        
        e.getModel().repaint();
    }
    
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // The preview divider is always removed; the lasting divider is created only through the
        // message below.
        e.getModel().removeDivider(newDiv);
        if (creationPoints != null) {
            // The message takes the outline as a flat list of alternating x and y values.
            List<Double> helpCreationList = new ArrayList<>();
            for (Point2D.Double p2d : creationPoints) {
                helpCreationList.add(p2d.getX());
                helpCreationList.add(p2d.getY());
            }
            IMessage message = getMessageFactory(e.getModel()).createCreateDividerMessage(
                    helpCreationList, e.getModel(), 1);

            e.getModel().getMessageController().process(message);
            
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
        }
    }
}// DividerAreaCreationTracker
