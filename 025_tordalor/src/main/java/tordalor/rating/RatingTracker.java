package tordalor.rating;

import java.util.List;

import plugins.Rating;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Tracker Class for Rating Extension.
 * Converts mouse clicks to ratings.
 */
public class RatingTracker extends Tracker {

    /**
     * Maximum distance between mouse press and release for the click to be interpreted as a rating.
     */
    private static final double ALLOWED_DISTANCE = 20;

    /**
     * The mouse press event of the current click.
     */
    private IDocMouseEvent mousePressedEvent;

    public RatingTracker(Controller controller) {
		super(controller);
	}

    /**
     * Stores the event of the current mouse press.
     * @param e The event that occurred.
     */
	public void mousePressed(IDocMouseEvent e) {
        mousePressedEvent = e;
	}

    /**
     * A mouse click has been completed. If press and release were close enough, it will process the
     * release as a vote; otherwise conflict feedback is shown at both points.
     * @param e The event that occurred.
     */
	public void mouseReleased(IDocMouseEvent e) {
        // A release with no recorded press is ignored.
        if (mousePressedEvent != null) {
            // Compares the true Euclidean distance against the threshold; a press and release 20
            // or more pixels apart is rejected, e.g. a drag of 12 by 16 pixels gives exactly 20
            // and is not a rating.
            if (Math.sqrt(mousePressedEvent.getPoint().distanceSq(e.getPoint())) < ALLOWED_DISTANCE){
                processEvent(e);
            } else {
                ConflictFeedback.createFeedback(e.getPoint());
                ConflictFeedback.createFeedback(mousePressedEvent.getPoint());
            }
        }
	}

    /**
     * Process the mouse click as a vote.
     * @param e The event that occurred.
     */
    private void processEvent(IDocMouseEvent e) {
        List<Element> hitElementsList = e.getModel().getAllElementOnTarget(e.getX(), e.getY());
        Element hitElement = null;
        // Among the elements under the click, the first modifier or basic element found wins; any
        // other element type is skipped.
        for (Element el : hitElementsList) {
            if (ElementTypes.isModifier(el)) {
                if (hitElement == null) {
                    hitElement = el;
                }
            } else if (ElementTypes.isBasicElement(el) && hitElement == null){
                hitElement = el;
            }
        }
        // Clicks that hit no modifier or basic element produce no rating and no refresh.
        if (hitElement != null) {
            RatingInfo ratingInfo = new RatingInfo(hitElement);
            ratingInfo.processRating(e, Rating.getRatingInstance().getVisualsManager().isDotsActive());
            // Refreshes after the rating has been processed so the controller shows the new state.
            Rating.getRatingInstance().getRatingController().refresh();
        }
    }

    /**
     * Always use hard locking
     * @return always returns true
     */
    public boolean isHardLocked() {
        return true;
    }
}
