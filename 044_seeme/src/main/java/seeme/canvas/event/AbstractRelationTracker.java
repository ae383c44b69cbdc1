package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.CreateBasicRelationMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;
import seeme.model.structure.WayPoint;

/**
 * Basisklasse für Tracker, die Relationen anlegen.
 */
abstract class AbstractRelationTracker extends Tracker {
    
    private static final Logger LOGGER = Logger.getLogger(AbstractRelationTracker.class);
    
    private final RelationFactories.RelationFactory itsRelationFactory;

    private transient boolean inProgress = false;

    protected Relation newRelation;
    protected Point2D.Double bezugspunkt;

    /**
     * Konstruktor.
     * 
     * @param aController Controller
     * @param aFactory RelationFactory
     */
    AbstractRelationTracker(final Controller aController,
        final RelationFactories.RelationFactory aFactory) {
        super(aController);
        itsRelationFactory = aFactory;
    }

    /**
     * @return RelationFactory
     */
    public final RelationFactories.RelationFactory getFactory() {
        return itsRelationFactory;
    }

    protected final Relation createRelation(Model aModel) {
        LOGGER.debug("creating Relation instance.");
        return itsRelationFactory.createRelation(aModel);
    }

    /**
     * Tries to find element at the given point p.
     * @param e IDocMouseEvent
     * @param p Point2D
     * @return Element the element that was found.
     */
    public Element getHitElement(final IDocMouseEvent e, final Point2D p) {

        // Candidates are the parents of anchor points under p; index 0 is treated as the topmost
        // element below.
        List hitElements = e.getModel().getAllElementOnTarget(p.getX(),
                p.getY(), ElementSet.getElementSet_ParentsOfAnchorPoint());

        /*
         * diese Relation darf nicht auf eine andere Relation an genau dieser Stelle andocken
         */
        if (newRelation != null) {
            // While a relation is being drawn, relations under the point are prepended so they win
            // over other elements; the coordinates are truncated to int for this lookup.
            Collection hitRelations = e.getModel().getAllElementOnTarget((int) p.getX(), (int) p.getY());
            for (Iterator hrIterator = hitRelations.iterator(); hrIterator.hasNext();) {
                Element el = (Element) hrIterator.next();
                if (!ElementTypes.isRelation(el)) {
                    // Removing through the iterator keeps only relations; this changes the
                    // collection returned by the model, so it must allow removal.
                    hrIterator.remove();
                }
            }
            hitElements.addAll(0, hitRelations);
            // The moving end of the new relation sits under the cursor and would always be hit, so
            // it is dropped.
            if (hitElements.contains(newRelation.getAnchorPoint2())) {
                // remove own anchor point
                hitElements.remove(newRelation.getAnchorPoint2());
            }
            // The new relation must never dock onto itself.
            if (hitElements.contains(newRelation)) {
                // remove the relation being created
                hitElements.remove(newRelation);
            }
        }
        Element hitElement;
        // An empty list yields null, meaning nothing was hit.
        if (hitElements.size() > 0) {
            // das oberste Element nehmen
            hitElement = (Element) hitElements.get(0);
        } else {
            hitElement = null;
        }
        return hitElement;
    }
    
    /**
     * @return boolean true if this tracker is currently creating a relation.
     */
    public boolean isCurrentlyCreatingRelation() {
        // Creation counts as running from the moment a reference point is set until it is cleared
        // again.
        return bezugspunkt != null;
    }

    /**
     * Defines and processes the CreateRelationMessage for a new standard
     * relation.
     * @param newRelation Relation
     */
    protected void defineAndProcessCreateRelMessage(Relation newRelation) {
        // Way points are flattened as x0, y0, x1, y1, ... in list order; for two points the list
        // has four entries.
        Iterator wps = newRelation.getWayPoints().iterator();
        List wpposits = new ArrayList();
        while (wps.hasNext()) {
            WayPoint wp = (WayPoint) wps.next();
            Double wpx = wp.getX();
            wpposits.add(wpx);
            Double wpy = wp.getY();
            wpposits.add(wpy);
        }
        AnchorPoint ap1 = newRelation.getAnchorPoint1();
        AnchorPoint ap2 = newRelation.getAnchorPoint2();
        Element ap1p = ap1.getParent();
        Element ap2p = ap2.getParent();
        // Anchor positions are sent relative to their parent, e.g. anchor at 120 on a parent at
        // 100 gives 20. For a Specificator end the parent's own absolute position is sent instead.
        CreateBasicRelationMessage message = new CreateBasicRelationMessage(
            newRelation.getType(), ap1p, ap2p, ap1.getX() - ap1p.getX(),
            ap1.getY() - ap1p.getY(), ap2p instanceof Specificator ? ap2p.getX()
            : ap2.getX() - ap2p.getX(),
            ap2p instanceof Specificator ? ap2p.getY() : ap2.getY() - ap2p.getY(),
            wpposits);
        message.setElement(newRelation);
        message.setFinished(true);
        // The message is marked finished and bound to the existing relation before processing, so
        // the controller works on that instance.
        newRelation.getModel().getMessageController().process(message);
        // possibly pointed to a child which has moved outside the parent!
        // recalc relative coordinates
        if (ap2p instanceof BasicElement || ap2p instanceof CanvasConnector) {
            // Runs after processing because processing can move a child outside its parent,
            // leaving the relative offsets stale.
            ap2.calcRealRelativeXOnParentCoordinate();
            ap2.calcRealRelativeYOnParentCoordinate();
        }
        if (ap1p instanceof BasicElement || ap1p instanceof CanvasConnector) {
            ap1.calcRealRelativeXOnParentCoordinate();
            ap1.calcRealRelativeYOnParentCoordinate();
        }
    }
    
    /**
     * @return true if creation is in progress.
     */
    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Modifies the in progress state of this tool.
     * @param inProgress boolean
     */
    protected void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }
    
    /*
     * @see seeme.canvas.event.Tracker#isHardLocked()
     */
    @Override
    public boolean isHardLocked() {
        // The tracker stays locked as long as a relation is being created, so it cannot be swapped
        // out mid-creation.
        return isCurrentlyCreatingRelation();
    }
    
    public Relation getRelation() {
        return newRelation;
    }
}
