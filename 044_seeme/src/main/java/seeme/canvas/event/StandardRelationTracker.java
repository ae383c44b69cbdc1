/*
 * Lets the user draw a relation with the mouse, one click at a time. The first press creates
 * newRelation and anchors its start either to the element under the pointer or to a bare point.
 * Each later single click adds a waypoint and moves bezugspunkt to it. A double click fixes the
 * end and commits through defineAndProcessCreateRelMessage, then reset clears the shared state and
 * records one undo step. Between clicks, mouseMoved draws hover feedback on mouseOverElement and
 * drags the end anchor. abort discards an unfinished relation instead.
 */
package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Point2D.Double;

import org.apache.log4j.Logger;

import seeme.canvas.renderer.RelationLayoutter;
import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;
import seeme.system.SeeMeContextFactory;

public class StandardRelationTracker extends AbstractRelationTracker {

    private static final Logger LOGGER;
    static {
        LOGGER = Logger.getLogger(StandardRelationTracker.class);
    }

    // Element from beneath/over the last hit point, which can be the new end point of the relation currently in the process of editing
    private Element mouseOverElement;
    /**
     * Stays true until the first mouseMoved after a relation starts. While it is true there is no
     * earlier rubber-band drawing to erase; reset and abort set it back.
     */
    protected boolean firstMove = true;

    /**
     * Creates a tracker which builds relations with the given factory.
     * @param controller
     * @param aFactory
     */
    StandardRelationTracker(Controller controller, RelationFactories.RelationFactory aFactory) {

        super(controller, aFactory);
        LOGGER.debug("created.");
    }

    /**
     * Runs only after a relation has been committed. It clears hover feedback and in-progress
     * state, so the next press starts a new relation.
     */
    private void reset(IDocMouseEvent e ) {
        if (mouseOverElement != null) {

            Transformation transformation = e.getCanvas().getTransformation();
            Graphics2D g2D = e.getCanvas().getGraphics();
            mouseOverElement.cancelFeedback(transformation, g2D);
            mouseOverElement = null;
        }

        bezugspunkt = null;
        newRelation = null;

        setInProgress(false);
        firstMove = true;

        // The undo step is created after the create message was processed, so each finished
        // relation is one undo step.
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
        e.getModel().repaint();
    }


    @Override
    public void mousePressed(IDocMouseEvent e) {

        Point2D.Double p;

        // While a relation is being drawn, a press closer than 10 units to its start anchor is
        // ignored entirely.
        if (newRelation != null) {
            //nur Endpunkte starten keinen neuen Vorgang
            if (e.getPoint().distance(new Point2D.Double(newRelation.getAnchorPoint1().getX(), newRelation.getAnchorPoint1().getY())) < 10)
                return;

            setInProgress(false);
        } else {
            setInProgress(true);
        }

        // On the first press bezugspunkt is set only if it is still null. Later presses use it as
        // the reference when Shift constrains the end point.
        if (newRelation == null) {
            p = e.getPoint();
            if (bezugspunkt == null) {
                bezugspunkt = p;
            }
        }
        else if (e.isShiftDown()) {
            p = RelationLayoutter.calculateCorrectEnd(bezugspunkt, e.getPoint());
        }
        else {
            p = e.getPoint();
        }

        // The hit test uses the unsnapped pointer position; snapping to the grid comes after it.
        Element hitElement = getHitElement(e, p);
        p = getGridController().griddifyPoint(p);

        // The relation being drawn is excluded, so it can never anchor to itself.
        if (hitElement != null && hitElement == newRelation) hitElement = null;

        if (hitElement != null && (hitElement.isAnchorable() || ElementTypes.isRelation(hitElement))) {
            // Over an anchorable element or a relation, p is recomputed from the raw mouse point.
            // This discards any Shift constraint applied above.
            p = getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);

            if (newRelation == null) {

                //Relation speichern
                e.getModel().storeLastID();

                newRelation =  createRelation(e.getModel());

                // For a normal element, the start is embedded at the element's anchor point. It is
                // marked specified only when the element's border was hit, and only then gets an
                // alignment side. A specifier start stays a bare, unspecified point at p.
                if (!ElementTypes.isSpecifier(hitElement)){

                    AnchorPoint2D startAnchorPoint = hitElement.getAnchorPoint(p);
                    newRelation.getAnchorPoint1().setAnchorAngle(hitElement.getAnchorAngle(p));
                    newRelation.getAnchorPoint1().setX(startAnchorPoint.getX());
                    newRelation.getAnchorPoint1().setY(startAnchorPoint.getY());
                    newRelation.getAnchorPoint1().setSpecified(hitElement.isBorderHit(p));
                    newRelation.getAnchorPoint1().embed(hitElement, startAnchorPoint.getX(), startAnchorPoint.getY());

                    if (newRelation.getAnchorPoint1().isSpecified())
                    {
                        int alignment = hitElement.whichAlignmentSide(newRelation.getAnchorPoint1().getPosition());
                        newRelation.getAnchorPoint1().setAlignment(alignment);
                    }


                }else{
                    newRelation.getAnchorPoint1().setX(p.getX());
                    newRelation.getAnchorPoint1().setY(p.getY());
                    newRelation.getAnchorPoint1().setSpecified(false);
                }

                // The end anchor starts on the same point, so the relation has zero length until
                // mouseMoved drags the end.
                newRelation.getAnchorPoint2().setX(p.getX());
                newRelation.getAnchorPoint2().setY(p.getY());
                newRelation.getAnchorPoint2().setSpecified(false);
            } else if(e.getClickCount()>1) {
                doubleClicked(hitElement, e, p);
            }else {

                newRelation.addWayPoint(p);
                bezugspunkt = p;
            }
        }
        else {


            // No element was hit, so a relation started here begins on empty canvas.
            if (newRelation == null) {
                setInProgress(true);

                e.getModel().storeLastID();

                newRelation = createRelation(e.getModel());

                newRelation.getAnchorPoint1().setX(p.getX());
                newRelation.getAnchorPoint1().setY(p.getY());
                newRelation.getAnchorPoint1().setSpecified(false);

                // instanceof is false for a null parent, so relative coordinates are recomputed
                // only if the anchor point already has such a parent.
                if (newRelation.getAnchorPoint1().getParent() instanceof BasicElement ||
                    newRelation.getAnchorPoint1().getParent() instanceof CanvasConnector)
                {
                    newRelation.getAnchorPoint1().calcRealRelativeXOnParentCoordinate();
                    newRelation.getAnchorPoint1().calcRealRelativeYOnParentCoordinate();
                }

                newRelation.getAnchorPoint2().setX(p.getX());
                newRelation.getAnchorPoint2().setY(p.getY());
                newRelation.getAnchorPoint2().setSpecified(false);

                if (newRelation.getAnchorPoint2().getParent() instanceof BasicElement ||
                        newRelation.getAnchorPoint2().getParent() instanceof CanvasConnector)
                {
                    newRelation.getAnchorPoint2().calcRealRelativeXOnParentCoordinate();
                    newRelation.getAnchorPoint2().calcRealRelativeYOnParentCoordinate();
                }
            } else if(e.getClickCount()>1) {
                //wenn doppelklick ins leere gemacht wird dann
                //letzten WaypointEntfernen
                newRelation.removeLastWayPoint();

                // Shift aligns the final segment against the penultimate relation point, not
                // against bezugspunkt.
                if (e.isShiftDown()){
                    Double start = newRelation.getRelationPointContainer().getPenultimate().getPosition();
                    Double end = e.getPoint();
                    p= RelationLayoutter.calculateCorrectEnd(start, end);
                }
                newRelation.getAnchorPoint2().setX(p.getX());
                newRelation.getAnchorPoint2().setY(p.getY());

                defineAndProcessCreateRelMessage(newRelation);
                reset(e);
            }
            else{
                newRelation.addWayPoint(p);
                bezugspunkt = p;
            }
        }

    }

    /**
     * Finishes the relation on a double click over hitElement. Over a relation, the end attaches
     * to that relation's specificator, existing or new. Over a specifier, it attaches directly.
     * Over any other element, it anchors to the element's anchor point. Each successful branch
     * commits and resets.
     */
    private void doubleClicked(Element hitElement, IDocMouseEvent e, Point2D.Double point) {
        Point2D.Double p = point;
        //wenn Doppelklick innerhalb der Relation dann Waypoint wieder entfernen
        newRelation.removeLastWayPoint();
        if(ElementTypes.isRelation(hitElement)){
            //relation
            Relation hitRelation = (Relation)hitElement;

            Specificator specificator;
            if(hitRelation.hasSpecificator()){
                //Spezifikator Verhalten
                specificator = hitRelation.getSpecificator();
                // With an existing specificator, the end is embedded at the specificator's old
                // position. The specificator is then moved to where the end anchor was.
                double ap2_x = newRelation.getAnchorPoint2().getX();
                double ap2_y = newRelation.getAnchorPoint2().getY();
                newRelation.getAnchorPoint2().embed(specificator, specificator.getX(), specificator.getY());
                specificator.setX(ap2_x);
                specificator.setY(ap2_y);
            }else{

                // Relation Verhalten
                //Specifier erzeugen vor Eckpunkt der neuen Zeichnung
                //halte AnchorPunkt 2 der Relation
                specificator = new Specificator(hitRelation);
                // Without one, a new specificator is placed at the current end anchor coordinates
                // and the end is embedded there.
                double ap2_x = newRelation.getAnchorPoint2().getX();
                double ap2_y = newRelation.getAnchorPoint2().getY();
                specificator.setX(ap2_x);
                specificator.setY(ap2_y);
                newRelation.getAnchorPoint2().embed(specificator, ap2_x, ap2_y);

            }
            // Called after the specificator's position is final, in both branches.
            specificator.calcBasePointPosition();
            defineAndProcessCreateRelMessage(newRelation);
            reset(e);

        }else {
            //Specifier fand statt
            if(ElementTypes.isSpecifier(hitElement)){
                Specificator specificator = (Specificator)hitElement;
                //Anchorpunkt embedden
                newRelation.getAnchorPoint2().embed(specificator, specificator.getX(), specificator.getY());

                defineAndProcessCreateRelMessage(newRelation);
                reset(e);
            }
            else {
                //hier ankern
                //Shift Break bei Segmenterstellung
                if (e.isShiftDown()) {
                    Double start = newRelation.getRelationPointContainer().getPenultimate().getPosition();
                    Double end = e.getPoint();
                    p = RelationLayoutter.calculateCorrectEnd(start, end);
                }

                // If no anchor point is returned, nothing is committed and the relation stays in
                // progress, minus the removed waypoint.
                AnchorPoint2D endAnchorPoint = hitElement.getAnchorPoint(p);

                if(endAnchorPoint!=null){


                    newRelation.getAnchorPoint2().setAnchorAngle(hitElement.getAnchorAngle(p));
                    newRelation.getAnchorPoint2().setX(endAnchorPoint.getX());
                    newRelation.getAnchorPoint2().setY(endAnchorPoint.getY());
                    newRelation.getAnchorPoint2().setSpecified(hitElement.isBorderHit(p));
                    newRelation.getAnchorPoint2().embed(hitElement, endAnchorPoint.getX(), endAnchorPoint.getY());


                    // A border hit takes its alignment side from the end position. Otherwise the
                    // side comes from the line between p and the relation point next to the end
                    // anchor.
                    if (newRelation.getAnchorPoint2().isSpecified())
                    {
                        Point2D position = newRelation.getAnchorPoint2().getPosition();
                        newRelation.getAnchorPoint2().setAlignment(hitElement.whichAlignmentSide(position));
                    }else{
                        Point2D position = newRelation.getAnchorPoint2().getNextRelationPoint().getPosition();
                        int alignment = hitElement.whichAlignmentSideCut(p, position);
                        newRelation.getAnchorPoint2().setAlignment(alignment);
                    }

                    // An unspecified start gets its alignment from its parent, using the cut
                    // between p and the relation point at index 2 of the container.
                    if(!newRelation.getAnchorPoint1().isSpecified()){
                        Point2D position = newRelation.getRelationPointContainer().getAt(2).getPosition();
                        int alignment = newRelation.getAnchorPoint1().getParent().whichAlignmentSideCut(p, position);
                        newRelation.getAnchorPoint1().setAlignment(alignment);

                    }

                    defineAndProcessCreateRelMessage(newRelation);

                    reset(e);
                }
            }
        }
    }

    /**
     * Handles pointer motion. It updates hover feedback and, while a relation exists, drags its
     * end anchor to the pointer and redraws it.
     */
    @Override
    public void mouseMoved(IDocMouseEvent e) {

        if (newRelation != null) {
            this.setInProgress(false);
        }

        Transformation transformation = e.getCanvas().getTransformation();
        Graphics2D g2D = e.getCanvas().getGraphics();

        Point2D.Double p;

        if(bezugspunkt!=null){

            // Shift constrains against bezugspunkt only after a first press has set it.
            if(e.isShiftDown()){
                p= RelationLayoutter.calculateCorrectEnd(bezugspunkt, e.getPoint());
            }else{
                p = e.getPoint();
            }
        }else{
            p = e.getPoint();
        }

        Element hitElement = getHitElement(e, p);
        p = getGridController().griddifyPoint(p);

        if(hitElement!=null){
            // Over an element, p is replaced by the grid-snapped anchor position derived from the
            // raw pointer.
            p = getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);

            if(hitElement != newRelation) {

                // Feedback on the previous element is cancelled only when the pointer moves onto a
                // different element.
                if (hitElement != mouseOverElement) {
                    if(mouseOverElement != null) {
                        mouseOverElement.cancelFeedback(transformation, g2D);
                    }
                }

                // An InnerMousehole gets no feedback and does not become mouseOverElement.
                if (!(hitElement instanceof InnerMousehole)) {
                    mouseOverElement = hitElement;
                    mouseOverElement.drawRelationFeedback(p , transformation, g2D);
                }
            }
        }
        else{
            // Leaving every element clears the stored hover target, so feedback is not cancelled
            // twice.
            if(mouseOverElement != null) {
                mouseOverElement.cancelFeedback(transformation, g2D);
                mouseOverElement = null;
            }
        }

        if (newRelation != null) {
            // Loeschen nach dem ersten mouseMove!!!! drawScheme
            if(!firstMove){
                // The drawing at the old end position is erased before the end moves. It is
                // skipped on the first move, when no such drawing exists yet.
                newRelation.drawScheme(transformation, g2D, false);
            }
            firstMove = false;
            //Shift Break natürlich auch im letzten Segment
            if (e.isShiftDown())
            {

                // p may already be constrained against bezugspunkt, and is constrained again here
                // against the penultimate relation point.
                Double start = newRelation.getRelationPointContainer().getPenultimate().getPosition();
                Double end = new Double(p.getX(), p.getY());
                p= RelationLayoutter.calculateCorrectEnd(start, end);
            }

            newRelation.getAnchorPoint2().setX(p.getX());
            newRelation.getAnchorPoint2().setY(p.getY());
            //malen drawScheme
            newRelation.drawScheme(transformation, g2D, false);
        }
    }

    /**
     * Acts only while a relation is in progress. Unlike reset, it deletes the relation and removes
     * every identifiable created after the ID stored at the first press, and it creates no undo
     * step.
     */
    @Override
    public void abort() {

        if (newRelation != null) {

            if (mouseOverElement != null) {

                // Abort has no mouse event, so the transformation and graphics come from the
                // controller's view.
                Transformation transformation = getController().getView().getTransformation();
                Graphics2D g2D = getController().getView().getGraphics();
                mouseOverElement.cancelFeedback(transformation, g2D);
                mouseOverElement = null;
            }

            bezugspunkt = null;
            newRelation.delete();
            newRelation = null;

            setInProgress(false);
            firstMove = true;

            getController().getModel().removeIdentifiablesAfterLastID();
            getController().getModel().repaint();
        }
    }
}
