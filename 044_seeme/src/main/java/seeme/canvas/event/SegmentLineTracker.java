package seeme.canvas.event;

import org.apache.log4j.Logger;

public class SegmentLineTracker extends Tracker {
    private static final Logger LOGGER = Logger.getLogger(SegmentLineTracker.class);

    SegmentLineTracker(Controller controller) {
        super(controller);
        LOGGER.debug("created.");
    }

    /**
     * Creates a segment through TrackerUtils.
     *
     * @param e the occurred IDocMouseEvent
     */
    @Override
    public void mousePressed(IDocMouseEvent e) {
        // Each press creates one segment. There is no drag or release handling.
        TrackerUtils.createSegment(e, getController());
    }
}
