package seeme.canvas.event;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.layer.feedback.EraserFeedback;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.commons.message.IMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.ScribbleStroke;
import seeme.system.SeeMeContextFactory;

/**
 * This tracker serves to "erase strokes of scribbles".
 */
public class ScribbleEraserTracker extends Tracker {
    private static final Logger LOGGER = Logger.getLogger(ScribbleEraserTracker.class);

    /**
     * All scribble containers of the model
     */
    private List<ScribbleContainer> itsScribbleContainers;

    /**
     * The radius of the eraser
     */
    private double itsRadius;

    /**
     * The EraserFeedback, which paints the feedback of the eraser on the canvas
     */
    private EraserFeedback itsEraserFeedback;

    /**
     * Create a new ScribbleEraserTracker of controller
     *
     * @param aController the controller to manage all trackers
     */
    public ScribbleEraserTracker(final Controller aController) {
        super(aController);
        itsScribbleContainers = new ArrayList<ScribbleContainer>();
        itsRadius = 50.0;
        LOGGER.debug("created.");
    }

    /**
     * This method searches all ScribbleContainer in the given model
     * and adds them to itsScribbleContainers
     */
    private void searchScribbleContainers(final IDocMouseEvent e) {
        List<Element> elements = e.getModel().getAllElements();

        // forget the containers of an earlier search
        itsScribbleContainers.clear();

        // searching the scribble containers:
        for (Element elem : elements) {
            if (ElementTypes.isScribbleContainer(elem)) {
                itsScribbleContainers.add((ScribbleContainer) elem);
            }
        }

    }

    /**
     * This method executes the erasing logic over all scribble containers
     * and erased components of the canvas (if the erasing circle is on them)
     */
    private void erase(final IDocMouseEvent e) {
        // The radius is given in screen units and converted to document units, so the eraser keeps
        // its on-screen size at any zoom. It is used as the diameter of the oval.
        double radius = e.getCanvas().getTransformation().toDocument(itsRadius);
        Ellipse2D.Double oval = new Ellipse2D.Double(e.getX() - radius / 2, e.getY() - radius / 2, radius, radius);

        List<ScribbleContainer> deletedContainers = new ArrayList<ScribbleContainer>();
        for (ScribbleContainer container : itsScribbleContainers) {
            if (oval.intersects(container.getBounds())) {
                List<ScribbleStroke> newStrokes = new ArrayList<ScribbleStroke>();
                List<ScribbleStroke> deleteStrokes = new ArrayList<ScribbleStroke>();
                ScribbleStroke newStroke;

                for (ScribbleStroke stroke : container.getScribble().getStrokes()) {
                    Point2D.Double[] pointsArray = stroke.getPoints().toArray(new Point2D.Double[0]);
                    boolean deleted = false;

                    //search for collision with points and the oval circle
                    for (int i = 0; i < pointsArray.length; i++) {
                        Point2D.Double absolute = new Point2D.Double();
                        // Stroke points are stored relative to the container, from 0 to 1 of its
                        // size. Example: 0.5 in a container 200 wide at x=10 gives 110.
                        absolute.x = pointsArray[i].x * container.getWidth();
                        absolute.y = pointsArray[i].y * container.getHeight();
                        absolute.x += container.getX();
                        absolute.y += container.getY();

                        if (oval.contains(absolute)) {
                            // Null marks an erased point. The pass below splits the stroke at
                            // these gaps.
                            pointsArray[i] = null;
                            deleted = true;
                        }
                    }

                    if (deleted) {
                        // create new strokes from the points between the deleted ones
                        // if stroke has only one point, it's deleted: No new stroke is created
                        newStroke = new ScribbleStroke();
                        newStroke.setColor(stroke.getColor());

                        for (int i = 0; i < pointsArray.length; i++) {
                            if (pointsArray[i] == null) {
                                //check if newStroke has more than one point
                                if (newStroke.getNumberOfPoints() > 1) {
                                    //if yes: add as new Stroke and create new stroke
                                    newStrokes.add(newStroke);
                                    newStroke = new ScribbleStroke();
                                    newStroke.setColor(stroke.getColor());
                                } else {
                                    //if no: delete old stroke and create new stroke
                                    newStroke = new ScribbleStroke();
                                    newStroke.setColor(stroke.getColor());
                                }
                            } else {
                                //set point to new stroke
                                newStroke.addPoint(pointsArray[i]);
                            }
                        }
                        //add pending new stroke, if it has one
                        if (newStroke.getNumberOfPoints() > 1) {
                            newStrokes.add(newStroke);
                        }

                        deleteStrokes.add(stroke);
                    }
                }
                // update Scribble
                container.getScribble().getStrokes().removeAll(deleteStrokes);
                container.getScribble().getStrokes().addAll(newStrokes);

                // check if container is empty
                if (container.getScribble().getStrokes().isEmpty()) {
                    List<Element> elems = new ArrayList<Element>();
                    elems.add(container);

                    IMessage dem = getMessageFactory(e.getModel()).createDeleteElementsMessage(elems);
                    e.getModel().getMessageController().process(dem);
                    deletedContainers.add(container);
                } else { // not empty: set bounds to real bounds
                    container.correctBounds();
                }

            }
        }
        itsScribbleContainers.removeAll(deletedContainers);
    }

    /**
     * Implements Tracker interface, sets the feedback, starts the erasing process
     * and repaints the canvas.
     */
    @Override
    public void mousePressed(IDocMouseEvent e) {
        // Containers are collected again on every press, so ones created or deleted since then are
        // picked up. Drags reuse this list.
        searchScribbleContainers(e);

        itsEraserFeedback = new EraserFeedback(e.getMouseEvent().getX(), e.getMouseEvent().getY(),
                (int) itsRadius);
        FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(itsEraserFeedback);

        erase(e);

        e.getModel().repaint();
    }

    /**
     * Implements Tracker interface, refreshes position of the feedback, continues the erasing process
     * and repaints the canvas.
     */
    @Override
    public void mouseDragged(IDocMouseEvent e) {
        // Only valid after mousePressed, which creates the feedback.
        itsEraserFeedback.setPosition(e.getMouseEvent().getPoint());
        erase(e);

        e.getModel().repaint();
    }

    /**
     * Implements Tracker interface, removes the feedback and creates undo step.
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(itsEraserFeedback);
        //do a last erase
        erase(e);

        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());

        e.getModel().repaint();
    }

    @Override
    public boolean isHardLocked() {
        return true;
    }

    /**
     * Simple setter, sets the current radius of the eraser
     */
    public void setRadius(final double aRadius) {
        itsRadius = aRadius;
    }
}
