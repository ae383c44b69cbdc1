/*
 * Builds a polyline divider from clicks. The first press starts a preview Divider in the model and
 * records the first vertex. Each later single press appends a vertex, and mouse moves redraw the
 * preview with a rubber-band end at the cursor. A double-click commits the points as a
 * create-divider message of type 0, plus an undo step. While inProgress is true the tracker
 * reports itself hard-locked and auto-scrolls, and abort discards the preview and resets to the
 * initial state.
 */
package seeme.canvas.event;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.canvas.renderer.DividerLayoutter;
import seeme.commons.message.IMessage;
import seeme.model.structure.Divider;
import seeme.system.SeeMeContextFactory;

class DividerCreationTracker extends Tracker {

    /**
     * The logger.
     */
    private static final Logger LOGGER = Logger.getLogger(
            DividerCreationTracker.class);

    /**
     * divPoints holds the vertices fixed by clicks; creationPoints is divPoints plus the current
     * cursor end, rebuilt on every move and used for both the preview and the commit.
     */
    private List<Point2D.Double> divPoints;
    private ArrayList<Point2D.Double> creationPoints;
    private boolean inProgress;
    private Divider newDiv = null;

    // constructors ////////////////////////////////////////////////////////////
    DividerCreationTracker(Controller controller) {
        super(controller);
        inProgress = false;
        divPoints = new ArrayList<>();

        LOGGER.debug("DividerCreationTracker created.");
    }

    // Tracker /////////////////////////////////////////////////////////////////
    @Override
    public void mousePressed(IDocMouseEvent e) {
        if (!inProgress) {
            newDiv = new Divider();
            e.getModel().addDivider(newDiv);
            
            getGridController().griddifyMouseEvent(e.getMouseEvent());
            divPoints.add(e.getPoint());
            
            inProgress = true;
        } else {
            // The double-click commits the list built by the most recent mouseMoved, not divPoints
            // as they stand. If no move happened since the polyline started, creationPoints is
            // null and the press does nothing, so the tracker stays in progress.
            if (e.getClickCount() > 1) {
                if (creationPoints != null) {
                    e.getModel().removeDivider(newDiv);
                    ArrayList<Double> helpCreationList = new ArrayList<>();
                    for (Point2D.Double p2d : creationPoints) {
                        helpCreationList.add(p2d.getX());
                        helpCreationList.add(p2d.getY());
                    }
                    IMessage message = getMessageFactory(e.getModel()).createCreateDividerMessage(
                            helpCreationList, e.getModel(), 0);
                    
                    e.getModel().getMessageController().process(message);
                    
                    SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
                    
                    newDiv = null;
                    inProgress = false;
                    divPoints = new ArrayList<>();
                }
            } else {
                getGridController().griddifyMouseEvent(e.getMouseEvent());
                // The new vertex is not the raw cursor but a point
                // DividerLayoutter.calculateCorrectEnd derives from the previous vertex and the
                // grid-adjusted cursor; mouseMoved uses the same call, so the committed vertex
                // matches what the preview showed.
                divPoints.add(DividerLayoutter.calculateCorrectEnd(divPoints.get(divPoints.size()-1), e.getPoint()));
            }
        }
    }

    @Override
    public void mouseMoved(IDocMouseEvent e) {
        autoScroll(e);
        // divPoints is empty before the first press, so earlier moves only reach autoScroll, which
        // returns at once because inProgress is false.
        if (!divPoints.isEmpty()) {
            e.getModel().repaint();
            creationPoints = new ArrayList<>();
            creationPoints.addAll(divPoints);
            getGridController().griddifyMouseEvent(e.getMouseEvent());
            creationPoints.add(DividerLayoutter.calculateCorrectEnd(divPoints.get(divPoints.size()-1), e.getPoint()));
            newDiv.setSegmentsFromPointList(creationPoints);
        }
    }

    @Override
    protected void autoScroll(IDocMouseEvent e) {
        // Scrolls only while a polyline is open, when the cursor is within 10 pixels of an edge of
        // the visible rectangle, compared in raw component pixels. step is -15 divided by the
        // zoom, truncated toward zero: -15 at zoom 1 and -7 at zoom 2. Near the left edge deltaP.x
        // becomes -15, near the right edge +15, and the same applies to y. Both axes are checked
        // independently, so in a corner the view moves diagonally.
        if(!inProgress)
            return;
        Canvas view = e.getCanvas();
        if (view == null) {
            return;
        }
        Rectangle visRec = view.getVisibleRect();
        Point2D.Double deltaP = new Point2D.Double();
        Point eventP = e.getOriginalPoint();
        int step = (int) (-15 / view.getZoom());
        boolean moved = false;
        
        if (eventP.x < visRec.getMinX()+10) {
            deltaP.x += step;
            moved = true;
        } else if (eventP.x > visRec.getMaxX()-10) {
            deltaP.x -= step;
            moved = true;
        }
        
        if (eventP.y < visRec.getMinY()+10) {
            deltaP.y += step;
            moved = true;
        } else if (eventP.y > visRec.getMaxY()-10) {
            deltaP.y -= step;
            moved = true;
        }
        
        if (moved) {
            view.moveViewCenter(deltaP);
        }
    }

    @Override
    public void abort() {
        // Removes the preview only while a polyline is open; the repaint runs in either case.
        if(inProgress) {
            getController().getModel().removeDivider(newDiv);
            inProgress = false;
            divPoints = new ArrayList<>();
            newDiv = null;
        }
        
        getController().getModel().repaint();
    }

    @Override
    public boolean isHardLocked() {
        // True between the first press and the committing double-click or abort, so the controller
        // can keep this tracker active in that span.
        return inProgress;
    }
}// DividerCreationTracker
