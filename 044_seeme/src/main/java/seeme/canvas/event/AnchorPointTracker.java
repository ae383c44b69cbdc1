package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.message.IMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.util.ModelUtils;
import seeme.system.SeeMeContextFactory;

/**
 * Tracker to move anchorpoints.
 */
public class AnchorPointTracker extends Tracker {
    
    private static final Logger LOGGER = Logger.getLogger(AnchorPointTracker.class);
    
    private Element mouseOverElement;
    protected final Transformation transformation; 
    protected final Graphics2D g2D;
    private final Tracker previousTracker;
    protected boolean firstMove = true;
    private boolean modelChanged;
    protected final AnchorPoint anchorPoint;
    protected Point2D.Double lastAnchorpointPosition;

    /**
     * Bit has anchorpoint been dragged.
     */
    boolean ap_dragged;
    
    /**
     * Stays -1 until the constructor reads the setting; the drag unlocks only when the distance is
     * strictly greater than this value.
     */
    private int moveTreshold = -1;
    
    /** Bit changes to true when the threshold is exceeded.
     */
    private boolean dragUnlock = false;
    
    /**
     * Klasse des mouseButon1Down Klick dient der Bestimmung ob drag oder move gemeint ist
     * es darf nur ein drag vorliegen wenn vorher ein Maustasten Klick vorangegangen ist.
     * Ohne vorherigen Klick handelt es sich nur um eine Bewegung ohne Datenveränderung.
     */
    private IDocMouseEvent mPressedEvent;


    /**
     * Konstruktor.
     * 
     * @param aController Controller
     * @param aPreviousTracker Tracker
     * @param anAnchorPoint AnchorPoint
     * @param e mouse pressed event
     * 
     */
    AnchorPointTracker(final Controller aController,
        final Tracker aPreviousTracker, final AnchorPoint anAnchorPoint, final IDocMouseEvent e) {
        super(aController);
        // Read once per tracker, so a changed setting only affects later drags.
        this.moveTreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();
        // The press event is the origin for the threshold distance in mouseDragged.
        mPressedEvent = e;
        transformation = e.getCanvas().getTransformation();
        g2D = e.getCanvas().getGraphics();
        previousTracker = aPreviousTracker;
        this.anchorPoint = anAnchorPoint;
        this.ap_dragged = false;
        LOGGER.debug("created.");
    }

    /**
     * Clears hover feedback, restores the tracker that was active before, and repaints only if a
     * drag changed the model.
     */
    private void reset() {
        if (mouseOverElement != null) {
            mouseOverElement.cancelFeedback(transformation, g2D);
            mouseOverElement = null;
        }
        firstMove = true;
        lastAnchorpointPosition = null;
        if (modelChanged) {
            getController().getModel().repaint();
        }
        getController()
            .setCurrentTracker(previousTracker);
    }

    /*
     * @see seeme.canvas.event.Tracker#mouseReleased(seeme.canvas.event.IDocMouseEvent)
     */
    @Override
    public void mouseReleased(final IDocMouseEvent e) {
        Point2D.Double p = e.getPoint();
        // The hit element is looked up on the raw point, before any grid snapping.
        Element hitElement = ModelUtils.getHitElement(anchorPoint, p);
        // try to grid the point if it hits the grid, but not close enough.
        p = getGridController().griddifyPoint(p);
        // try to grid the point if it hits a parent, but not close enough.
        if (hitElement != null) {
            // Snapping to a hit parent starts again from the raw event point and replaces the
            // grid-snapped point from the line above.
            p = getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);
        }
        double x;
        double y;
        // A click without a drag past the threshold sends no move message and creates no undo
        // step.
        if ( this.ap_dragged ) {
            x = p.getX();
            y = p.getY();
            IMessage message = getMessageFactory(e.getModel())
                .createMoveAnchorPointToPositionMessage(anchorPoint, x, y);
            e.getModel().getMessageController().process(message);
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
        }
        // A repaint is always forced on release, even when nothing was dragged, to clear the
        // preview drawing.
        modelChanged = true;
        reset();
    }


    
    /*
     * @see seeme.canvas.event.Tracker#mouseDragged(seeme.canvas.event.IDocMouseEvent)
     */
    @Override
    public void mouseDragged(final IDocMouseEvent e) {

        Point2D.Double p = e.getPoint();
        // Until the cursor moves farther than the threshold from the press point, drags are
        // ignored, so a plain click does not move the anchor point.
        if (!dragUnlock) {
            // hier muss ein größerer Abstand zwischen mousePressed und aktueller
            // Position als der moveThreshold vorliegen damit der drag unlock wird.
            Point2D.Double distpoint = new Point2D.Double(e.getOriginalPoint().getX(), 
                                                          e.getOriginalPoint().getY());
            // Both points are taken from getOriginalPoint, so the threshold is measured in the
            // same space for the press and the current position.
            double aktdist = Math.abs(mPressedEvent.getOriginalPoint().distance(distpoint));
            if (aktdist > moveTreshold) {
                this.dragUnlock = true;
            }
        } else {
            Element hitElement = ModelUtils.getHitElement(anchorPoint, p);
            // try to grid the point if it hits the grid, but not close enough.
            p = getGridController().griddifyPoint(p);
            // try to grid the point if it hits a parent, but not close enough.
            if (hitElement != null) {
                p = getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);
            }
            drawRelationFeedback(e, hitElement, p);
            lastAnchorpointPosition = 
                ModelUtils.anchorPointVerankern(anchorPoint, hitElement, p, lastAnchorpointPosition);
            firstMove = false;
    
            modelChanged = true;
            
            this.anchorPoint.getRelation().drawScheme(transformation, g2D, false);
            // Only from here on will mouseReleased commit the new position.
            ap_dragged = true;
        }
    }

    /**
     * Draws feedback on the element under the dragged anchorpoint and
     * cancels the feedback of the previously hovered element.
     */
    private void drawRelationFeedback(final IDocMouseEvent e, 
     final Element hitElement, final Point2D.Double p) {
        if (hitElement != null) {
            if ((hitElement != anchorPoint.getRelation())
                && (hitElement != anchorPoint)) {
                // Feedback on the old element is cancelled only when the hover target really
                // changes.
                if ((hitElement != mouseOverElement) && (mouseOverElement != null)) {
                    mouseOverElement.cancelFeedback(transformation, g2D);
                }
                if (!(hitElement instanceof InnerMousehole)) {
                    // Relations may be a target only for the head end of a relation.
                    if (!ElementTypes.isRelation(hitElement) || this.anchorPoint.isHead()) {
                        mouseOverElement = hitElement;
                        mouseOverElement.drawRelationFeedback(p, transformation, g2D);
                    }
                }
            }
        } else {
            if (mouseOverElement != null) {
                mouseOverElement.cancelFeedback(transformation, g2D);
                mouseOverElement = null;
            }
        }

        // The scheme is not drawn here on the very first move.
        if (!firstMove) {
            anchorPoint.getRelation().drawScheme(transformation, g2D, false);
        }
        
    }


    /**
     * @return Returns the anchorPoint.
     */
    public AnchorPoint getAnchorPoint() {
        return anchorPoint;
    }


}
