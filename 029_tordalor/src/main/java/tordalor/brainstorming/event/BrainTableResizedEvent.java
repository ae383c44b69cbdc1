package tordalor.brainstorming.event;

import java.awt.geom.Rectangle2D;

import tordalor.brainstorming.IBrainTableController;

/**
 * Event indicating that a {@link IBrainTableController}'s corresponding brain table has been
 * resized.
 * 
 */
public class BrainTableResizedEvent {

    /**
     * Both fields are fixed at construction; the new bounds come from the controller itself.
     */
    private final IBrainTableController brainTableController;

    private final Rectangle2D oldBounds;

    public BrainTableResizedEvent(IBrainTableController brainTableController,
            Rectangle2D oldBounds) {
        this.brainTableController = brainTableController;
        // The rectangle is stored as given, not copied.
        this.oldBounds = oldBounds;
    }

    public IBrainTableController getBrainTableController() {
        return brainTableController;
    }

    /**
     * @return Returns the bounds of the associated brain table prior to the resize operation.
     */
    public Rectangle2D getOldBounds() {
        return oldBounds;
    }

}
