package seeme.canvas.event;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Timer;

import org.apache.log4j.Logger;

import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.tools.Transformation;
import seeme.commons.message.IMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.HideElementsMessage;
import seeme.controller.message.HideExclusiveMessage;
import seeme.controller.message.MakeShowStepMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Mousehole;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.Segment;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.system.SeeMeContextFactory;

/**
 * <P>
 * Tracker class which is responsible for hiding elements, indicating the
 * "hidability" of element under cursor, and for moving a preview container,
 * if a user presses the first button of the mouse for a longer time on it.
 *
 * <P>
 * OPERATING ON: Canvas<BR>
 *
 */
public class HideTracker extends Tracker {

	/**
	 * Class Logger.
	 */
	private final static Logger LOGGER = Logger.getLogger(HideTracker.class);

	/**
	 * Delay in milliseconds before a press or a drag past the threshold counts as a long press;
	 * the same value serves both timers.
	 */
	private static final int TIMERDELAY = 200;

	/**
	 * Stores the last mouse event. Needed by the timer actions started
	 * on press and drag.
	 */
	private IDocMouseEvent lastMouseEvent;

	/**
	 * Timer for the delayed preview container action.
	 */
	protected Timer currentTimer;

	/**
	 * Victim times for each element. Used as history.
	 */
	private Hashtable<Element, Double> victimTimes;

	/**
	 * Last time. Used to track time between event of the same element.
	 * Needed to update the victim times.
	 */
	private double lastTime = -1.0;

	/**
	 * Last element, which was selected by a mouse event. Used
	 * together with victim times and last time.
	 */
	private Element lastElement;

	/**
	 * Start point for the selection rectangle.
	 */
	private Point2D.Double startSelectionRect;

	/**
	 * Indicator for checking due to hiding with the right
	 * mouse button, if the user just clicked the mouse button
	 * instead of dragging.
	 */
	private boolean wasDragged;

	/**
	 * Indicator for checking, if mouse pointer was moved more than
	 * 20 units from the start point.
	 */
	private boolean wasOutsideThreePix;

	/**
	 * Creates a new hide tracker. Must be associated with a specific controller.
	 * @param aController For this controller we are working.
	 */
	HideTracker(Controller aController) {
		super(aController);
		this.victimTimes = new Hashtable<Element, Double>();
		LOGGER.debug("created.");
	}


	@Override
	public void mouseMoved(IDocMouseEvent e) {
		Element el = e.getModel().getElementOnTarget(e.getX(), e.getY(), ElementSet.getElementSet_hideTrackerElements());
		setCursor(e, el);
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
	    lastMouseEvent = e;
	    // The threshold is 20 units, not three: once the pointer has left that radius, the flag
	    // keeps every later drag event in this branch even if the pointer comes back near the
	    // start.
	    if (this.wasOutsideThreePix
	            || this.startSelectionRect.distance(e.getPoint()) > 20) {
            this.wasOutsideThreePix = true;

            // Right-button drag draws a rubber-band rectangle and selects what it covers; the
            // release then hides that whole selection.
            if (e.isButton3_Right()) {
                wasDragged = true;
                autoScroll(e);
                e.getModel().repaint();
                // Drawn straight onto the component graphics after the repaint request, so the
                // rectangle is transient and the next repaint clears it.
                Graphics g = e.getCanvas().getGraphics();

                Point2D eventP = e.getOriginalPoint();
                if (startSelectionRect == null) {
                    startSelectionRect = new Point2D.Double(e.getOriginalPoint().getX(), e.getOriginalPoint().getY());
                }
                        // Take the smaller coordinate of start and current point as the corner, so
                        // dragging up or left still gives a positive width and height. From start
                        // (50,40) to (30,70) the rectangle is x=30, y=40, w=20, h=30.
                        int rectx;
                        if (startSelectionRect.getX() <= eventP.getX()) {
                            rectx = (int) startSelectionRect.getX();
                        } else {
                            rectx = (int) eventP.getX();
                        }
                        int recty;
                        if (startSelectionRect.getY() <= eventP.getY()) {
                            recty = (int) startSelectionRect.getY();
                        } else {
                            recty = (int) eventP.getY();
                        }
                Rectangle2D selectionBounds = new Rectangle2D.Double(rectx, recty,
                        Math.abs(eventP.getX()
                                - startSelectionRect.getX()),
                                Math.abs(eventP.getY()
                                        - startSelectionRect.getY()));

                Color oldC = g.getColor();
                if (e.isButton3_Right()) {
                    g.setColor(new Color(0, 0, 255));
                }
                g.drawRect((int) selectionBounds.getX(),
                        (int) selectionBounds.getY(), (int) selectionBounds
                        .getWidth(), (int) selectionBounds.getHeight());
                if (e.isButton3_Right()) {
                    g.setColor(oldC);
                }

                // Without Shift each drag replaces the selection; with Shift the rectangle's
                // elements are added to it.
                if (!e.isShiftDown()) {
                    e.getModel().deselectElements();
                }
                Transformation trans = e.getCanvas().getTransformation();
                // The rectangle is built in viewer coordinates and has to be turned into document
                // coordinates before selecting.
                e.getModel().selectElements(trans.toDocument(selectionBounds));

            }

            // Left-button drag: a jump of more than 20 units from the last anchor starts a new
            // long-press window, while small moves add up hover time per element.
            if (e.isButton1_Left()){
                if(this.startSelectionRect.distance(e.getPoint()) > 20){
                    // Re-anchor at the current point so the next jump is measured from here. This
                    // is the document point, whereas mousePressed anchors at the viewer point.
                    this.startSelectionRect = e.getPoint();
                    // A new window discards the hover history, so time gathered before the jump
                    // cannot pick the victim.
                    if (!victimTimes.isEmpty()) {
                        victimTimes.clear();
                        lastTime = -1;
                    }
                    // Stop the old timer first, so an earlier window cannot fire and hand control
                    // to a MoveTracker.
                    if (currentTimer != null) {
                        currentTimer.stop();
                        currentTimer = null;
                    }
                    //  A timer as a variable for later access.
                    currentTimer = new Timer(TIMERDELAY, new ActionListener() {
                        @Override
						public void actionPerformed(ActionEvent ae) {
                            // The listener uses e from this drag for the model and the cursor, but
                            // lastMouseEvent for the position, so it checks wherever the pointer
                            // was last.
                            updateCursor(e);
                            //  The timer runs out:
                            //  Check if we got a timed preview container.
                            Element el = e.getModel().getElementOnTarget(
                                    lastMouseEvent.getX(),
                                    lastMouseEvent.getY(),
                                    ElementSet.getElementSet_hideTrackerElements());
                            if (el instanceof PreviewContainer) {
                                ArrayList<Element> ellist = new ArrayList<Element>();
                                ellist.add(el);
                                getController().setCurrentTracker(
                                        new MoveTracker(
                                                    getController(),
                                                    getController().getCurrentTracker(),
                                                    ellist,
                                                    new ArrayList<Divider>(),
                                                    lastMouseEvent));
                            }
                        }
                    });
                    currentTimer.setRepeats(false);
                    // Show cursor 11 while the long-press window is open.
                    getController().setCanvasCursor(11);
                    currentTimer.start();
                }
                else{
                    // Charge the time since the previous event to the element that was under the
                    // pointer then, not to the one under it now.
                    double currentTime = System.nanoTime();
                    Element currentElement = e.getModel().getElementOnTarget(
                            e.getX(), e.getY(),
                            ElementSet.getElementSet_hideTrackerElements());
                    if (lastTime > 0) {
                        double td = currentTime - lastTime;
                        if (lastElement != null) {
                            if (victimTimes.containsKey(lastElement)) {
                                Double amount = victimTimes.get(lastElement);
                                double lastam = amount.doubleValue();
                                lastam += td;
                                victimTimes.put(lastElement, new Double(lastam));
                            } else {
                                victimTimes.put(lastElement, new Double(td));
                            }
                        } else {
                            // With no element under the pointer last time, the gap is not charged
                            // and timing restarts at this event.
                            lastTime = -1;
                        }
                    }
                    //  currentElement may be null when the mouse is not over an element.
                    lastTime = currentTime;
                    lastElement = currentElement;
                    updateCursor(e);
                }
            }
        }
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {
        // Each press begins a fresh hover history.
        this.lastTime = -1;
        this.lastElement = null;
        if (!victimTimes.isEmpty()) {
            victimTimes.clear();
        }

        // The anchor is taken in viewer coordinates, unlike the document point used when
        // re-anchoring on drag.
        this.startSelectionRect = new Point2D.Double(e.getOriginalPoint().getX(), e.getOriginalPoint().getY());
        lastMouseEvent = e;

        //  Timer for MoveTracker init, if the user presses the button longer on a preview
        //  container.
        currentTimer = new Timer(TIMERDELAY, new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent ae) {
                updateCursor(e);
                //  Check whether an element is under the cursor.
                Element el = e.getModel().getElementOnTarget(
                        lastMouseEvent.getX(),
                        lastMouseEvent.getY(),
                        ElementSet.getElementSet_hideTrackerElements());
                if (el instanceof PreviewContainer) {
                    ArrayList<Element> ellist = new ArrayList<Element>();
                    ellist.add(el);
                    getController().setCurrentTracker(
                            new MoveTracker(
                                        getController(),
                                        getController().getCurrentTracker(),
                                        ellist,
                                        new ArrayList<Divider>(),
                                        lastMouseEvent));
                }
            }
        });

        currentTimer.setRepeats(false);

        updateCursor(e);

        Element el = e.getModel().getElementOnTarget(
                lastMouseEvent.getX(),
                lastMouseEvent.getY(),
                ElementSet.getElementSet_hideTrackerElements());

        // Pressing on a preview container away from its close button starts dragging it right
        // away.
        if (el instanceof PreviewContainer) {
            PreviewContainer pc = (PreviewContainer) el;

            /*
             * Because of the timers, the MoveTracker may be started after the
             * pc was already hidden in mouseReleased:
             * E.g. the user puts many clicks on the pc in a small time
             * intervall, such below the time for triggering a timer.
             * Look at mouseReleased for how this case is handled.
             */
            if (!pc.getCloseButton().contains(
                            (int) (e.getPoint().x * e.getCanvas().getZoom()),
                            (int) (e.getPoint().y * e.getCanvas().getZoom()))
                    || !pc.isVisible()) {
                ArrayList<Element> ellist = new ArrayList<Element>();
                ellist.add(el);

                // The container is selected through the global context's model, not through
                // e.getModel().
                SeeMeContextFactory.getContext()
                        .getController().getModel().setSelectedElement(el);
                getController().setCurrentTracker(
                        new MoveTracker(getController(),
                                getController().getCurrentTracker(),
                                ellist,
                                new ArrayList<Divider>(),
                                lastMouseEvent));
            }
        }
    }



    @Override
    public void mouseReleased(IDocMouseEvent e) {
        lastMouseEvent = e;

        // Hiding happens only when the timer exists and is not running, that is, after a press, or
        // after a long-press window has run out.
        if (e.isButton1_Left()
        		&& currentTimer != null
        		&& !currentTimer.isRunning()) {
            /*
             * Timer has already run out, hiding.
             */
            getController().setCanvasCursor(9);
            double x = e.getX();
            double y = e.getY();
            ElementSet set = ElementSet.getElementSet_hideTrackerElements();
            Element victim;
            victim = e.getModel().getElementOnTarget(x, y, set);

            double currentTime = System.nanoTime();
            // Charge the last gap before choosing, so time spent on the final element counts too.
            if (lastTime > 0) { // update victim times
                double td = currentTime - lastTime;
                if (lastElement != null) {
                    if (victimTimes.containsKey(lastElement)) {
                        Double amount = victimTimes.get(lastElement);
                        double lastam = amount.doubleValue();
                        lastam += td;
                        victimTimes.put(lastElement, new Double(lastam));
                    } else {
                        victimTimes.put(lastElement, new Double(td));
                    }
                }
            }

            // Reset timing so the next gesture starts without history.
            lastTime = -1;
            lastElement = null;

            // The element hovered the longest wins over the one under the release point, which
            // smooths out a pointer that drifts off its target.
            if (!victimTimes.isEmpty()) {/*
                                             * pick the element which was
                                             * hovered the longest time
                                             */
                Element longestElement = null;
                // Starts at 0 and uses a strict comparison, so entries with zero time never win,
                // and on a tie the first key in enumeration order is kept.
                double longestTime = 0;
                for (Enumeration<Element> keys = victimTimes.keys(); keys
                        .hasMoreElements();) {
                    Element curelem = keys.nextElement();
                    double currentTimeAmount = victimTimes.get(curelem)
                            .doubleValue();
                    if (currentTimeAmount > longestTime) {
                        longestTime = currentTimeAmount;
                        longestElement = curelem;
                    }
                }
                if (longestElement != null) {
                    victim = longestElement;
                }
            }
            victimTimes.clear();

            if (victim != null) {
                if (!e.isShiftDown()) {
                    IMessage message;
                    // A mousehole does not hide; it records a show step.
                    if (victim instanceof Mousehole){
                        message = new MakeShowStepMessage(victim);
                    } else if (ElementTypes.isSubstitutionRelation(victim) && e.isShiftDown()) {
                        SubstitutionRelation sr = (SubstitutionRelation) victim;
                        message = getMessageFactory(e.getModel()).createUnsubstituteSubstRelationMessage(sr);
                    } else if (ElementTypes.isComment(victim)
                            || (ElementTypes.isTextContainer(victim) && ElementTypes
                    .isCanvasConnector(victim.getParent()))) {
                        message = new HideElementMessage(victim);
                    } else if (ElementTypes.isTextContainer(victim)) {
                        TextContainer el = (TextContainer) victim;
                        // A text container keyed "LINK" shows its link rather than being hidden.
                        if (el.getSpecification().getKey().equals("LINK")) {
                            message = getMessageFactory(e.getModel())
                            .createShowLinkMessage(el);
                        } else if (ElementTypes.isPreviewContainer(victim)) {

                            /*
                             * Just hide the PC directly i.e. do not
                             * process a message, and if no message
                             * is processed, no UNDO-step made either.
                             */
                            PreviewContainer pc = (PreviewContainer) el;
                            // Changed directly, without a message, so no undo step is created for
                            // it.
                            pc.setVisible(false);
                            message = null;
                            e.getModel().repaint();
                        } else {
                            /*
                             * Take a look at the parent element of
                             * the TextContainer.
                             */
                            Element vicpar = victim.getParent();
                            // For text on a vagueness mousehole, the owner of the mousehole is
                            // hidden; if that owner is a segment, its parent is hidden instead.
                            if (vicpar instanceof VaguenessMousehole) {
                                /*
                                 * Take a look at the grandparent of the
                                 * vagueness mousehole.
                                 */
                                Element vmousepar = vicpar.getParent();
                                if (vmousepar instanceof Segment) {
                                    // For segments, hide the segment's parent.
                                    message = new HideElementMessage(vmousepar.getParent());
                                } else {
                                    message = new HideElementMessage(vmousepar);
                                }
                            } else {
                                message = new HideElementMessage(victim.getParent());
                            }
                        }
                    } else if (victim.hasHideableComponent()) {
                        // Already inside the !isShiftDown() case, so this is always false and the
                        // element is always hidden with HideElementMessage.
                        if (e.isShiftDown()){
                        message = new HideExclusiveMessage(victim);
                        } else {
                        message = new HideElementMessage(victim);
                        }
                    } else {
                        // Not hideable -> do nothing.
                        message = null;
                    }
                    if (message != null) {
                        // The undo step is created only after the message has been processed, so
                        // the step holds the hidden state.
                        e.getModel().getMessageController().process(message);
                        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
                    }
                } else {
                    // With Shift, a "LINK" text hides its parent; any other element toggles its
                    // membership in the selection.
                    if (ElementTypes.isTextContainer(victim)) {
                        TextContainer el = (TextContainer) victim;
                        if (el.getSpecification().getKey().equals("LINK")) {
                            IMessage message = new HideElementMessage(victim.getParent());
                            e.getModel().getMessageController().process(message);
                            SeeMeContextFactory.getContext()
                                    .getUndoRedoManager().createUndoStep(e.getModel());
                        }
                    } else {
                        // deselect last, when already in selection:
                        if (e.getModel().getAllSelectedElements().contains(victim)) {
                            e.getModel().deselectElement(victim);
                        } else {
                            e.getModel().addElement(victim);
                        }
                    }
                }
            } else {
                // empty the selection set:
                e.getModel().deselectElements();
            }


            /*
             *  Set the cursor again for the element under the release position.
             */
            x = e.getX();
            // The hidden element may be gone now, so look up the target again to set the cursor.
            y = e.getY();
            set = ElementSet.getElementSet_hideTrackerElements();
            Element el;
            el = e.getModel().getElementOnTarget(x, y, set);
            setCursor(e, el);


        } else if (e.isButton3_Right() && wasDragged) {
            /*
             * Hide all which is selected.
             */
            getController().setCanvasCursor(9);
            // Hides every selected element in one message, then clears the selection so nothing
            // hidden stays selected.
            IMessage message = new HideElementsMessage(e.getModel().getAllSelectedElements(), true);
            e.getModel().getMessageController().process(message);
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
            e.getModel().deselectElements();
            e.getModel().repaint();
        } else if (e.isButton3_Right() && !wasDragged) {
            /*
             * Show context menu.
             */
            Element el;
            el = e.getModel().getElementOnTarget(e.getX(), e.getY(),
                    ElementSet.getElementSet_hideTrackerElements());
            // Always true in this branch, because the right button is already checked.
            if (e.isButton3_Right() || e.isButton2_Middle()) {
                SeeMePopupMenu.getInstance().display(e, el, (short) 32);
            }
        }

        // Reset the gesture flags on every release, whatever branch ran.
        if (currentTimer != null) {
            currentTimer.stop();
        }
        this.wasDragged = false;
        this.wasOutsideThreePix = false;
    }




    @Override
    public void mouseClicked(IDocMouseEvent e) {
        // do nothing.
    }

    /**
     * Sets the cursor depending on the given element param and the events
     * shiftDown flag.
     *
     */
    private void setCursor(IDocMouseEvent e, Element el) {
        // Cursor codes are passed on unchanged to the controller; "LINK" text and mouseholes
        // switch codes with Shift.
        int cursor;
        if (el != null) {
            if (ElementTypes.isTextContainer(el)
                    && ((TextContainer) el).getSpecification().getKey().equals("LINK")
                    && e.isShiftDown()) {
                cursor = 12;
            } else if (ElementTypes.isTextContainer(el)
                    && ((TextContainer) el).getSpecification().getKey().equals("LINK")) {
                cursor = 14;
            } else if (el instanceof Mousehole) {
                if (e.isShiftDown() && el instanceof InnerMouseholeOfAnchorpoint) {
                    cursor = 12;
                } else {
                    cursor = 13;
                }
            } else if (el instanceof PreviewContainer) {
                cursor = 16;
            } else if (ElementTypes.isSubstitutionRelation(el) && e.isShiftDown()) {
                cursor = 13;
            } else if (!ElementTypes.isCanvasConnector(el)) {
                cursor = 12;
            } else {
                cursor = 11;
            }
        } else {
            cursor = 11;
        }
        getController().setCanvasCursor(cursor);
    }




    /**
     * Updates the cursor based on the position of the last mouse event,
     * if the timer is not running.
     *
     * @param e The current mouse event triggering a timer event.
     */
    void updateCursor(IDocMouseEvent e) {
        // Nothing happens while the long-press window is still open, so the cursor set for it
        // stays.
        if (!currentTimer.isRunning()) {
            Element el = e.getModel().getElementOnTarget(
                    lastMouseEvent.getX(),
                    lastMouseEvent.getY(),
                    ElementSet.getElementSet_hideTrackerElements());
            setCursor(lastMouseEvent, el);
        }
    }

    @Override
    public boolean isHardLocked() {
        // Returns true for this tracker unconditionally.
        return true;
    }

}
