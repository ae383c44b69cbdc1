package seeme.canvas.event;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeFrame;
import seeme.system.SeeMeContextFactory;

/**
 * Pans the view of the canvas while the mouse is dragged.
 */
class PanningTracker extends Tracker {
    private static final Logger LOGGER = Logger.getLogger(PanningTracker.class);

    boolean itsLocked;
    private Point2D.Double lastPoint;
    private Point2D.Double newPoint;

    /**
     * The constructor.
     */
    PanningTracker(Controller aController, boolean aLocked) {
        super(aController);
        itsLocked = aLocked;
        LOGGER.debug("created.");
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {
        lastPoint = e.getPoint();
    }

    /**
     * Dividers are deselected on every step so none stays highlighted while the view moves.
     */
    @Override
    public void mouseDragged(IDocMouseEvent e) {
// deselect dividers
        e.getModel().deselectAllDividers();
// Pan the view of this canvas
        newPoint = e.getPoint();
        if (lastPoint != null) {
// remember the point for the next step, how far it was translated
            Point2D.Double moveVector = new Point2D.Double(lastPoint.x - newPoint.x, lastPoint.y - newPoint.y);
            // lastPoint ends up equal to itself again, as newPoint plus the vector gives the old
            // point back; each step is measured from the press point, e.g. press (10,10), drag
            // (14,10) gives (-4,0).
            lastPoint.setLocation(new Point2D.Double(newPoint.getX() + moveVector.getX(), newPoint.getY()
                    + moveVector.getY()));
            e.getCanvas().moveViewCenter(moveVector);
        } else {
            lastPoint = e.getPoint();
        }
    }

    /**
     * If the tracker is not locked, switches back to the hide action in
     * presentation mode and to the select action otherwise.
     *
     * @param e
     *            the mouse event
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // A locked tracker stays active after release so panning can go on with the next drag.
        if (itsLocked) {
        } else {
            if (SeeMeFrame.isPresentationModeActive()) {
// Return from a tool which is used through the options panel
                SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Hide", true);
            } else {
// Return from a tool which is used through the options panel
                SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", true);
            }
        }
    }
}
