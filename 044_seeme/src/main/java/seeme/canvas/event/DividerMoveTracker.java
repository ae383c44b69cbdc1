/*
 * Temporary tracker that moves a group of dividers during one drag and then hands control back to
 * the tracker it replaced. It is constructed at press time with the grid-adjusted start point.
 * Each drag moves every listed divider by the grid-snapped offset still outstanding. Release sends
 * the segment positions of every divider in the model as one finished set-positions message,
 * records an undo step, enables the Delete action if any divider is selected, and restores
 * previousTracker.
 */
package seeme.canvas.event;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.gui.SeeMeActions;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.system.SeeMeContextFactory;

class DividerMoveTracker extends Tracker {

    /**
     * The logger.
     */
    private static final Logger LOGGER = Logger.getLogger(
            DividerMoveTracker.class);

    private final Tracker previousTracker;
    private final List<Divider> dividerList;

    /**
     * startPoint is fixed at construction; movedUntilNow sums the offsets already applied, so each
     * drag applies only the remaining difference.
     */
    private final Point2D.Double startPoint;
    private final Point2D.Double movedUntilNow;

    // constructors ////////////////////////////////////////////////////////////
    DividerMoveTracker(Controller controller, Tracker t, List<Divider> div, IDocMouseEvent e) {
        super(controller);
        this.previousTracker = t;
        getGridController().griddifyMouseEvent(e.getMouseEvent());

        startPoint = e.getPoint();
        movedUntilNow = new Point2D.Double();
        dividerList = div;

        LOGGER.debug("created.");
    }

    // Tracker /////////////////////////////////////////////////////////////////
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // Four parallel lists, where index i holds the endpoints of one segment, ordered by model
        // divider and then by segment; they cover all dividers in the model, not just the moved
        // ones.
        ArrayList<Double> x1Pos = new ArrayList<Double>();
        ArrayList<Double> y1Pos = new ArrayList<Double>();
        ArrayList<Double> x2Pos = new ArrayList<Double>();
        ArrayList<Double> y2Pos = new ArrayList<Double>();
        for (Divider div : e.getModel().getDividerList()) {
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

        if (e.getModel().isAnyDividerSelected()) {
            SeeMeActions.getSeeMeAction("action.Delete").setEnabled(true);
        }
        getController().setCurrentTracker(previousTracker);
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        autoScroll(e);
        Point2D.Double newPoint = e.getPoint();
        // Example: start (100,100), moved so far (20,0), cursor at (130,105) gives an offset of
        // (10,5) before grid snapping.
        double x = newPoint.x - (startPoint.x + movedUntilNow.x);
        double y = newPoint.y - (startPoint.y + movedUntilNow.y);

        Point2D.Double moveByVector = new Point2D.Double(x, y);
        // Integer bounds of all moved dividers are joined into one rectangle for snapping; with an
        // empty dividerList it stays null when passed to the grid controller.
        Rectangle gridBounds = null;
        for (Divider div : dividerList) {
            Rectangle2D.Double newBounds = new Rectangle2D.Double(div.getBounds().getX(), div.getBounds().getY(), div.getBounds().getWidth(), div.getBounds().getHeight());
            if (gridBounds == null) {
                gridBounds = newBounds.getBounds();
            } else {
                gridBounds = gridBounds.union(newBounds.getBounds());
            }
        }
        getGridController().griddifyRectangle(gridBounds, moveByVector);
        // The running total is updated from moveByVector after the grid controller has handled it,
        // so it records what is actually applied below.
        movedUntilNow.x += moveByVector.x;
        movedUntilNow.y += moveByVector.y;

        for (Divider div : dividerList) {
            // Vertical swimlanes move only along x and horizontal swimlanes only along y; any
            // other divider takes the full offset.
            if (div.isVertSwimlane()) {
                div.getPositionable().move(moveByVector.getX(), 0);
            } else if (div.isHorizSwimlane()) {
                div.getPositionable().move(0, moveByVector.getY());
            } else {
                div.getPositionable().move(moveByVector.getX(), moveByVector.getY());
            }
        }
        e.getCanvas().repaint();
    }
}// DividerMoveTracker
