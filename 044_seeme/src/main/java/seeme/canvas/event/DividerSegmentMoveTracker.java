/*
 * Moves a single DividerSegment during one drag, then restores the tracker it replaced. Each drag
 * applies the grid-snapped offset still outstanding, measured from the start point captured at
 * construction. Release sends the positions of every segment of every model divider as one
 * finished set-positions message and records an undo step. Unlike the group mover, it never
 * touches the Delete action and repaints through the model.
 */
package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.system.SeeMeContextFactory;

class DividerSegmentMoveTracker extends Tracker {

    /**
     * The logger.
     */
    private static final Logger LOGGER = Logger.getLogger(
            DividerSegmentMoveTracker.class);

    private final Tracker previousTracker;
    private final DividerSegment divSeg;

    private final Point2D.Double startPoint;
    /**
     * Sum of offsets already applied to the segment, so each drag moves it only by the remaining
     * difference from the cursor.
     */
    private final Point2D.Double movedUntilNow;

    // constructors ////////////////////////////////////////////////////////////
    DividerSegmentMoveTracker(Controller controller, Tracker t, DividerSegment divSeg, IDocMouseEvent e) {
        super(controller);
        this.previousTracker = t;
        getGridController().griddifyMouseEvent(e.getMouseEvent());

        startPoint = e.getPoint();
        movedUntilNow = new Point2D.Double();
        this.divSeg = divSeg;

        LOGGER.debug("created.");
    }

    // Tracker /////////////////////////////////////////////////////////////////
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        ArrayList<Double> x1Pos = new ArrayList<Double>();
        ArrayList<Double> y1Pos = new ArrayList<Double>();
        ArrayList<Double> x2Pos = new ArrayList<Double>();
        ArrayList<Double> y2Pos = new ArrayList<Double>();
        for (Divider div : e.getModel().getDividerList()) {
            // The loop variable shadows the field, so inside this loop divSeg is each segment of
            // the model, not the one being dragged.
            for (DividerSegment divSeg : div.getDividerSegments()) {
                x1Pos.add(divSeg.getX1());
                y1Pos.add(divSeg.getY1());
                x2Pos.add(divSeg.getX2());
                y2Pos.add(divSeg.getY2());
            }
        }
        IMessage message = getMessageFactory(e.getModel()).createSetDividerSegmentsPositionMessage(e.getModel(),
                x1Pos, y1Pos, x2Pos, y2Pos);
        message.setFinished(true);
        e.getModel().getMessageController().process(message);
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());

        getController().setCurrentTracker(previousTracker);
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        autoScroll(e);
        Point2D.Double newPoint = e.getPoint();
        // Example: start (40,40), already moved (5,5), cursor at (52,47) gives an offset of (7,2)
        // before snapping.
        double x = newPoint.x - (startPoint.x + movedUntilNow.x);
        double y = newPoint.y - (startPoint.y + movedUntilNow.y);

        Point2D.Double moveByVector = new Point2D.Double(x, y);
        // The snapping rectangle spans the segment's two endpoints, so a purely horizontal segment
        // has height 0.
        Rectangle2D newBounds = new Rectangle2D.Double(divSeg.getX1(), divSeg.getY1(), 
                divSeg.getX2()-divSeg.getX1(), divSeg.getY2()-divSeg.getY1());
        getGridController().griddifyRectangle(newBounds.getBounds(), moveByVector);
        movedUntilNow.x += moveByVector.x;
        movedUntilNow.y += moveByVector.y;

        // Both endpoints move together through the segment's positionable by the snapped offset.
        divSeg.getPositionable().move(moveByVector.getX(), moveByVector.getY());
        e.getModel().repaint();
    }
}// DividerSegmentMoveTracker
