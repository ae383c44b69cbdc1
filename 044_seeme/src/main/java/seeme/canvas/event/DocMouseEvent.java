/*
 * Wraps an AWT MouseEvent with the Canvas and Model it happened on, so trackers can read positions
 * in document coordinates and reach the model from one object. Document positions go through the
 * canvas transformation on every call, while getOriginalPoint returns a copy of the raw
 * component-pixel point. Button, modifier and consume calls delegate to the wrapped event.
 */
package seeme.canvas.event;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import seeme.canvas.Canvas;
import seeme.model.structure.Model;

/**
 * This class offers methods for getting more details about the MouseEvent,
 * like the document x/y position.
 */
public class DocMouseEvent implements IDocMouseEvent {

    private final MouseEvent itsEvent;

    private final Canvas itsCanvas;

    private final Model itsModel;

    // factory methods /////////////////////////////////////////////////////////
    /**
     * Creates a dummy DocMouseEvent.
     * 
     * @param x
     *            The X position.
     * @param y
     *            The Y position.
     * @param aCanvas
     *            The Canvas.
     * @param model
     *            The Model.
     * @return A dummy DocMouseEvent.
     */
    public static DocMouseEvent createDummyDME(int x, int y, Canvas aCanvas,
            Model model) {
        // The synthetic event has id 0, no modifiers, a click count of 1 and no popup trigger, so
        // every button and modifier test on it returns false.
        MouseEvent mEvent = new MouseEvent(aCanvas, 0,
                System.currentTimeMillis(), 0, x, y, 1, false);
        return new DocMouseEvent(mEvent, aCanvas, model);
    }

    // constructor /////////////////////////////////////////////////////////////
    /**
     * Constructor. Creates a new document mouse event for the given MouseEvent.
     * 
     * @param event
     *            The MouseEvent to offer document information.
     * @param aCanvas
     *            The Canvas.
     * @param model
     *            The Model.
     */
    public DocMouseEvent(MouseEvent event, Canvas aCanvas, Model model) {
        itsEvent = event;
        itsCanvas = aCanvas;
        itsModel = model;
    }

    // IDocMouseEvent //////////////////////////////////////////////////////////
    @Override
    public MouseEvent getMouseEvent() {
        return itsEvent;
    }

    @Override
    public Canvas getCanvas() {
        return itsCanvas;
    }

    @Override
    public Point2D.Double getPoint() {
        // Nothing is cached: each call converts the event's current x and y, so a change made to
        // the wrapped event shows up in later calls.
        return itsCanvas.getTransformation().toDocument(itsEvent.getPoint());
    }

    @Override
    public Point getOriginalPoint() {
        // Returns a copy, so callers can change the point without altering the event.
        return new Point(itsEvent.getPoint());
    }

    @Override
    public int getClickCount() {
        return itsEvent.getClickCount();
    }

    @Override
    public double getX() {
        return itsCanvas.getTransformation().toDocument(itsEvent.getX());
    }

    @Override
    public double getY() {
        return itsCanvas.getTransformation().toDocument(itsEvent.getY());
    }

    @Override
    public String toString() {
        // The flag words are joined and trimmed, so an event with no flags prints an empty flag
        // section.
        return "DocMouseEvent: [doc.x=" + getX() + ", doc.y=" + getY() + ", "
                + ((isAltDown() ? "alt " : "") + (isShiftDown() ? "shift " : "")
                        + (isControlDown() ? "ctrl " : "")
                        + (isButton1_Left() ? "BUT1 " : "")
                        + (isButton2_Middle() ? "BUT2 " : "")
                        + (isButton3_Right() ? "BUT3" : "")).trim()
                + " clickCount=" + getClickCount() + ", view=" + itsCanvas
                + ", event=" + itsEvent + ", super: " + super.toString() + "]";
    }

    @Override
    public boolean isAltDown() {
        return itsEvent.isAltDown();
    }

    @Override
    public boolean isShiftDown() {
        return itsEvent.isShiftDown();
    }

    @Override
    public boolean isControlDown() {
        return itsEvent.isControlDown();
    }

    @Override
    public boolean isButton1_Left() {
        // Tests the bit for the button mask in the event's getModifiers value. The same test is
        // used for all three buttons.
        return (itsEvent.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK;
    }

    @Override
    public boolean isButton2_Middle() {
        return (itsEvent.getModifiers() & MouseEvent.BUTTON2_MASK) == MouseEvent.BUTTON2_MASK;
    }

    @Override
    public boolean isButton3_Right() {
        return (itsEvent.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK;
    }

    @Override
    public Model getModel() {
        return itsModel;
    }

    @Override
    public void consume() {
        // Marks the wrapped AWT event itself, so isConsumed and any other holder of that event see
        // it as consumed.
        itsEvent.consume();
    }

    @Override
    public boolean isConsumed() {
        return itsEvent.isConsumed();
    }
}
