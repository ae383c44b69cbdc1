package seeme.canvas.event;

import java.awt.geom.Rectangle2D;

import seeme.canvas.layer.feedback.SelectTrackerFeedback;

/**
 * Used by the canvas when the user draws a rectangle for multiselection. This tracker intercept all events of the
 * mouse, creates the feedback rectangle and manages the added selection of elements
 */
public class SelectRectangleTracker extends Tracker {
    /**
     * The feedback for the selection rectangle (painted on canvas)
     */
    private SelectTrackerFeedback rectFeedback;

    /**
     * Create a new SelectRectangleTracker
     *
     * @param aController the controller to manage all trackers
     */
    protected SelectRectangleTracker(final Controller aController) {
        super(aController);
    }

    /**
     * Implementation for the selectionRectangle.
     *
     * @param e the occurred IDocMouseEvent.
     */
    @Override
    public void mousePressed(IDocMouseEvent e) {
        rectFeedback = new SelectTrackerFeedback();
        rectFeedback.start(e.getPoint());
    }

    /**
     * Implementation for the selectionRectangle.
     *
     * @param e the occurred IDocMouseEvent.
     */
    @Override
    public void mouseDragged(IDocMouseEvent e) {
        // A drag without a press first starts the rectangle here and selects nothing until the
        // next drag.
        if (rectFeedback == null) {
            rectFeedback = new SelectTrackerFeedback();
            rectFeedback.start(e.getPoint());
        } else {
            rectFeedback.setSecondCorner(e.getPoint());
            e.getModel().repaint();
            //get bounds for select the elements:
            Rectangle2D selectionBounds = rectFeedback.getBounds2D();

            // The selection is rebuilt from scratch on every drag, so shrinking the rectangle
            // deselects elements again.
            e.getModel().deselectElements();
            e.getModel().deselectAllDividers();

            e.getModel().selectElements(selectionBounds);
            e.getModel().selectDividers(selectionBounds);
        }
    }

    /**
     * Implementation for the selectionRectangle.
     *
     * @param e the occurred IDocMouseEvent.
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        stopRectFeedback();
        e.getModel().repaint();
    }

    private void stopRectFeedback() {
        if (rectFeedback != null) {
            rectFeedback.stop();
        }
        // Cleared so the next drag starts a new rectangle.
        rectFeedback = null;
    }
}
