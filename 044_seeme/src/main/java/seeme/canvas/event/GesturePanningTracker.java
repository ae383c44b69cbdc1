package seeme.canvas.event;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.editor.RecognizerPatternInfo;

/**
 * This tracker handles panning of the view.
 */
class GesturePanningTracker extends Tracker {

    /**
     * The Logger for this class.
     */
    private static final Logger LOGGER = Logger.getLogger(GesturePanningTracker.class);
    /**
     * Stores last Point in the old mouse coordinate system.
     */
    private Point2D.Double lastPoint;
    /**
     * Stores current Point in the old mouse coordinate system.
     */
    private Point2D.Double newPoint;
    /**
     * The tracker we were at before.
     */
    private Tracker previousTracker;
    /**
     * The cursor we had before.
     */
    private int prevcursor;
    
    /**
     * The pattern info whose draw position follows the view.
     */
    private seeme.canvas.editor.RecognizerPatternInfo rpi;
    /**
     * Constructor.
     *
     * @param controller the controller governing this tracker.
     * @param prev the tracker which was being used before.
     * @param rpi the pattern info whose draw position is updated while panning.
     */
    GesturePanningTracker(Controller controller, Tracker prev, RecognizerPatternInfo rpi) {
        super(controller);
        prevcursor = controller.getCurrentCursor();
        // The cursor is switched for panning, and the old one is saved so mouseReleased can
        // restore it.
        controller.setCanvasCursor(10);
        previousTracker = prev;
        controller.getModel().repaint();
        LOGGER.debug("created.");
        this.rpi = rpi;
    }

    /**
     * When the mouse is pressed, store position information for the panning.
     */
    @Override
    public void mousePressed(IDocMouseEvent e) {
        // The press point is required, because mouseDragged reads lastPoint without a null check.
        lastPoint = e.getPoint();
    }

    /**
     * The method that does the actual panning.
     */
    @Override
    public void mouseDragged(IDocMouseEvent e) {
        e.getModel().deselectAllDividers();

        newPoint = e.getPoint();
        // Compute and execute relative move
        Point2D.Double moveVector = new Point2D.Double(lastPoint.x - newPoint.x, lastPoint.y - newPoint.y);
        // Bin jetzt auf dem neuen Punkt
        lastPoint.setLocation(new Point2D.Double(newPoint.getX() + moveVector.getX(), newPoint.getY() + moveVector.getY()));
        e.getCanvas().moveViewCenter(moveVector);
        
        // The pattern info is anchored to the bottom-left corner of the view, so it stays in place
        // on screen while panning.
        rpi.setDrawPosition(e.getCanvas().getViewBottomLeft());
        
    }

    /**
     * Die Cursorform wieder setzen und wieder zu dem vorigen Zustand kehren.
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        getController().setCanvasCursor(prevcursor);
        // Control returns to the tracker that was active before panning. A gesture tracker also
        // restarts its mouse trace, so the pan is not read as part of a gesture.
        getController().setCurrentTracker(previousTracker);
        if (previousTracker instanceof GestureTracker)
            ((GestureTracker)previousTracker).resetRangeDetectionAndInsertNewMouseTrace();
        e.getModel().repaint();
    }

    /**
     * We have to panning until the user lets go of the mouse button.
     */
    @Override
    public boolean isHardLocked()
    {
    	return true;
    }
}
