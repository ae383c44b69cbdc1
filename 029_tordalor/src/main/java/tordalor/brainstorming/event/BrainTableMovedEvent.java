package tordalor.brainstorming.event;

import java.awt.geom.Point2D;

import tordalor.brainstorming.IBrainTableController;

/**
 * Event indicating that a brain table was moved on a target.
 * 
 */
public class BrainTableMovedEvent {
    
    /**
     * The controller whose table moved; the new location can be read from it, the old one is kept
     * in this event.
     */
    private IBrainTableController brainTableController;

    private Point2D oldLocation;

    public BrainTableMovedEvent(IBrainTableController brainTableController, Point2D oldLocation) {
        this.brainTableController = brainTableController;
        // The point is stored as given, so later changes to that object are seen through
        // getOldLocation.
        this.oldLocation = oldLocation;
    }
    
    /**
     * @return Returns the location of the brain table prior to the move.
     */
    public Point2D getOldLocation() {
        return oldLocation;
    }
    
    /**
     * @return Returns a reference to the {@link IBrainTableController} whose table has been moved.
     */
    public IBrainTableController getBrainTableController() {
        return brainTableController;
    }
}
