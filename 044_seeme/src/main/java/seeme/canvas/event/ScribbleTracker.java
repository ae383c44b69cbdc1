package seeme.canvas.event;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.editor.MouseTrace;
import seeme.canvas.editor.ScribbleToolMouseTrace;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.commons.message.IMessage;
import seeme.controller.message.CreateScribbleMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.ScribbleStroke;
import seeme.system.SeeMeContextFactory;

/**
 * this tracker is active, after choosing some scribble tool
 * it handles mouse events, where scribbles are drawn
 */
public class ScribbleTracker extends Tracker {
    private static final Logger LOGGER = Logger.getLogger(ScribbleTracker.class);
    /**
     * variable, which stores last tracker
     */
    private Tracker previousTracker;
    /**
     * color of the scribble tool
     */
    private Color currentColor;
    /**
     * mouse trace for visualizing the scribble on canvas
     */
    private MouseTrace mt;
    /**
     * to find scribble container on which the mouse was pressed in
     */
    private Point2D.Double lastStrokeStartPoint = null;
    /**
     * current stroke
     */
    private ScribbleStroke currentStroke;

    /**
     * @param aController controller
     * @param aColor      scribble color
     */
    public ScribbleTracker(Controller aController, Color aColor) {
        super(aController);
        currentColor = aColor;
        insertNewMouseTrace();
        previousTracker = null;
        LOGGER.debug("created.");
    }

    /**
     * scribble tracker constructor with a previous tracker
     *
     * @param aController controller
     * @param aColor      scribble color
     * @param aPrevious   the last tracker
     */
    public ScribbleTracker(Controller aController, Color aColor, Tracker aPrevious) {
        this(aController, aColor);
        previousTracker = aPrevious;
        LOGGER.debug("created.");
    }

    /**
     * add point to currentStroke and to visual mouse trace
     *
     * @param e occured IDocMouseEvent
     */
    @Override
    public void mouseDragged(IDocMouseEvent e) {
        mt.addPoint(e.getPoint());
        e.getModel().repaint();
        currentStroke.addPoint(e.getPoint());
    }

    /**
     * insert new visual mouse trace and add first point to stroke and visual mouse trace
     *
     * @param e occurred IDocMouseEvent
     */
    @Override
    public void mousePressed(IDocMouseEvent e) {
        insertNewMouseTrace();
        mt.addPoint(e.getPoint());
        lastStrokeStartPoint = e.getPoint();
        currentStroke = new ScribbleStroke(currentColor);
        currentStroke.addPoint(e.getPoint());
        e.getModel().repaint();
    }

    /**
     * add last point to stroke, and then search scribblecontainer to add a new stroke, otherwise create new scribble message
     * this will be sent to MessageController
     *
     * @param e occurred IDocMouseEvent
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        currentStroke.addPoint(e.getPoint());

        List<Element> elems = e.getModel().getAllElements();
        ScribbleContainer foundScribCont = null;
        boolean scribFound = false;

        for (Element el : elems) {
            if (ElementTypes.isScribbleContainer(el)) {
                Rectangle2D.Double bounds = el.getBounds();
                // Bounds are grown by 50 on each side, so a stroke started near a container joins
                // it. If several match, the last one in model order wins.
                bounds.x -= 50.0;
                bounds.y -= 50.0;
                bounds.width += 100.0;
                bounds.height += 100.0;
                if (bounds.contains(lastStrokeStartPoint)) {
                    foundScribCont = (ScribbleContainer) el;
                    scribFound = true;
                }
            }
        }

        if (scribFound) {
            // Joining an existing container sends no message and creates no undo step here, unlike
            // a new scribble.
            foundScribCont.addAbsoluteStrokeToScribble(currentStroke);
        } else {
            // The new scribble is placed under the element at the stroke start, or under the
            // canvas when there is none.
            Element par = e.getModel().getElementOnTarget(lastStrokeStartPoint.x, lastStrokeStartPoint.y);
            if (par == null) {
                par = e.getModel().getCanvasConnector();
            }

            Scribble scrib = new Scribble();
            scrib.setAbsolute();
            scrib.addStroke(currentStroke);

            IMessage message = new CreateScribbleMessage(par, scrib);
            e.getModel().getMessageController().process(message);

            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
            message.setFinished(true);
        }

        insertNewMouseTrace();
        e.getModel().repaint();

    }

    /**
     * not needed at the moment
     *
     * @param e occurred IDocMouseEvent
     */
    @Override
    public void mouseClicked(IDocMouseEvent e) {
    }

    /**
     * this method switches back to the previous tracker as the mouse leaves the document area
     *
     * @param e occurred IDocMouseEvent
     */
    @Override
    public void mouseExited(IDocMouseEvent e) {
        if (previousTracker != null) {
            getController().setCurrentTracker(previousTracker);
            // The cursor index is passed through as it stands.
            getController().setCanvasCursor(11);
            if (previousTracker instanceof GestureTracker) {
                ((GestureTracker) previousTracker).resetRangeDetectionAndInsertNewMouseTrace();
            }
            // Cleared so a second exit does nothing, and the tracker then stays active with no way
            // back.
            previousTracker = null;
        }
    }

    /**
     * Creates a new mouse trace for the feedback layer
     */
    public void insertNewMouseTrace() {
        // Removes the old trace before adding a new one, so only one trace stays on the feedback
        // layer. On the first call mt is still null.
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(mt);
        mt = new ScribbleToolMouseTrace();
        mt.setCurrentColor(currentColor);
        FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(mt);
    }

    /**
     * Not needed at the moment
     */
    public void reset() {

    }

    @Override
    public boolean isHardLocked() {
        return true;
    }

}
