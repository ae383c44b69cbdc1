package seeme.canvas.event;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.MessageUtils;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

/**
 * A tracker to resize elements in the canvas.
 * This Tracker can be started when using the mouse on one of the knobs
 * (small black squares in the corner of a selected element).
 */
class ResizeTracker extends Tracker {
    private static final Logger LOGGER = Logger.getLogger(ResizeTracker.class);

    /**
     * last valid tracker, before ResizeTracker is active
     * needed for switching back on mouseRelease
     */
    protected Tracker previousTracker;

    /**
     * Point which occurs on mouse press
     * The reference point for dragging the mouse to resize
     * all elements
     */
    Point2D.Double firstPoint;
    /**
     * How much are the elements already resized
     */
    Point2D.Double[] resizedUntilNow;

    /**
     * The elements to resize
     */
    List<Element> selectedElements;

    /**
     * Index of which knob is pressed
     */
    int resizeKnobIndex;

    /**
     * Elements which are set to transparent
     */
    HashSet<Element> transElements;

    /**
     * If all elements are set to transparent or not
     */
    boolean alreadyTrans;

    /**
     * Flag for autoBroom: True -> now autoBroom.
     */
    private boolean autoBroomed;

    /**
     * Icon for autoBroom.
     */
    private Image broom;

    /**
     * Gridstep for autoBroom.
     */
    private int gridstep;

    /**
     * Construct a ResizeTracker.
     *
     * @param controller        to manage all trackers
     * @param previous          tracker, to change back
     * @param elements          which are selected
     * @param resizeKnobIndex   which knob has been pressed
     * @param e                 the IDocMouseEvent
     */
    ResizeTracker(Controller controller, Tracker previous, List<Element> elements, int resizeKnobIndex, IDocMouseEvent e) {
        super(controller);

        previousTracker = previous;
        firstPoint = e.getPoint();
        this.resizeKnobIndex = resizeKnobIndex;
        selectedElements = elements;

        // create arrays
        resizedUntilNow = new Point2D.Double[selectedElements.size()];
        int len = selectedElements.size();

        for (int i = 0; i < len; i++) {
            resizedUntilNow[i] = new Point2D.Double();
        }

        // broom Image for autoBroom
        ImageIcon broomIcon = SeeMeResourceGrabber.getAnyIcon("Broom.gif");
        broom = broomIcon.getImage();

        LOGGER.debug("created.");
    }

    /**
     * This mouseDragged Method scales elements according to the pressed knob, the mouse movements
     * and the grid snapping state of the model.
     */
    @Override
    public void mouseDragged(IDocMouseEvent e) {
        boolean applyMove = true;

        /***************************************************/
        // this block pics out all childs and sets them transparent
        // not used for resize process -> only for repainting
        if (!alreadyTrans) {
            transElements = new HashSet<Element>();
            for (Element se : selectedElements) {
                for (Element ch : se.getAllChilds()) {
                    if (ElementTypes.isElementModifier(ch) && !ch.isTransparent()) {
                        ch.setTransparent(true);
                        transElements.add(ch);
                    }
                }
                if (!se.isTransparent()) {
                    se.setTransparent(true);
                    transElements.add(se);
                }
            }
            alreadyTrans = true;
        }
        // end transparent block
        /***************************************************/

        // first of all: check for scrolling
        autoScroll(e);

        //autoBroom
        if (e.isControlDown() || autoBroomed) {
            // AutoBroom state and the grid step are set up once, on the first drag with Ctrl held.
            // After that it stays active until release, even if Ctrl is let go.
            if (!autoBroomed) {
                AutoBroom.createNewList(); //init autoBroom.
                gridstep = AutoBroom.calcGridStep(getGridController());
            }

            Graphics g = e.getCanvas().getGraphics();

            for (Element element : selectedElements) {
                if (!ElementTypes.isBasicElement(element) && !ElementTypes.isModifier(element)) {
                    continue;
                }

                AutoBroom.moveOverlappingElements(e.getModel(), element, getGridController(), selectedElements, gridstep, AutoBroom.getAllValidParentsRecursive(element), element.getAllChilds());

                // The icon is 32px and centred, hence the 16 offset. It is drawn only when the
                // element is larger than that.
                if ((element.getWidth() > 36) // so element is big enough.
                        && (element.getHeight() > 36)) {
                    g.drawImage(broom, (int) (element.getX() + element.getWidth() / 2 - 16),
                            (int) (element.getY() + element.getHeight() / 2 - 16), null);
                }
            }
            autoBroomed = true;
        }
        // end autoBroom


        // get new Point
        Point2D.Double newPoint = e.getPoint();
        // get point for resizing
        Point2D.Double[] resizeByVector = new Point2D.Double[selectedElements.size()];

        int len = selectedElements.size();
        // using the knob for resize
        for (int i = 0; i < len; i++) {
            Element elem = selectedElements.get(i);
            // Offset of the mouse from where the elements already are: the start point plus what
            // earlier drags applied. Example: press at x=100, 30 already applied, mouse now at
            // 140, so this step is 10.
            double x = newPoint.x - (firstPoint.x + resizedUntilNow[i].x);
            double y = newPoint.y - (firstPoint.y + resizedUntilNow[i].y);
            resizeByVector[i] = new Point2D.Double(x, y);

            // snap the moved edges to the grid, depending on the pressed knob
            switch (resizeKnobIndex) {
                case 1:
                    // Snaps the new edge position and takes back the old edge, so the vector stays
                    // a delta. Example: x=40, delta 13, snapped 55 gives a delta of 15 on a grid
                    // of 5.
                    resizeByVector[i].x = getGridController().griddifyValue((int) (resizeByVector[i].x + elem.getX()))
                            - elem.getX();
                    resizeByVector[i].y = getGridController().griddifyValue((int) (resizeByVector[i].y + elem.getY()))
                            - elem.getY();
                    break;
                case 2:
                    resizeByVector[i].y = getGridController().griddifyValue((int) (resizeByVector[i].y + elem.getY()))
                            - elem.getY();
                    break;
                case 3:
                    resizeByVector[i].x = getGridController()
                            .griddifyValue((int) (resizeByVector[i].x + elem.getX() + elem.getWidth()))
                            - (elem.getX() + elem.getWidth());
                    resizeByVector[i].y = getGridController().griddifyValue((int) (resizeByVector[i].y + elem.getY()))
                            - elem.getY();

                    break;
                case 4:
                    resizeByVector[i].x = getGridController()
                            .griddifyValue((int) (resizeByVector[i].x + elem.getX() + elem.getWidth()))
                            - (elem.getX() + elem.getWidth());
                    break;
                case 5:
                    resizeByVector[i].x = getGridController()
                            .griddifyValue((int) (resizeByVector[i].x + elem.getX() + elem.getWidth()))
                            - (elem.getX() + elem.getWidth());
                    resizeByVector[i].y = getGridController()
                            .griddifyValue((int) (resizeByVector[i].y + elem.getY() + elem.getHeight()))
                            - (elem.getY() + elem.getHeight());
                    break;
                case 6:
                    resizeByVector[i].y = getGridController()
                            .griddifyValue((int) (resizeByVector[i].y + elem.getY() + elem.getHeight()))
                            - (elem.getY() + elem.getHeight());
                    break;
                case 7:
                    resizeByVector[i].x = getGridController().griddifyValue((int) (resizeByVector[i].x + elem.getX()))
                            - elem.getX();
                    resizeByVector[i].y = getGridController()
                            .griddifyValue((int) (resizeByVector[i].y + elem.getY() + elem.getHeight()))
                            - (elem.getY() + elem.getHeight());
                    break;
                case 8:
                    resizeByVector[i].x = getGridController().griddifyValue((int) (resizeByVector[i].x + elem.getX()))
                            - elem.getX();
                    break;
                default:
                    break;
            }

        }

        // compute the width and height changes, keeping the minimum size
        List<Double> width = new Vector<Double>();
        List<Double> height = new Vector<Double>();
        int len1 = selectedElements.size();
        for (int i = 0; i < len1; i++) {
            Element elem = selectedElements.get(i);
            double w = resizeByVector[i].getX();
            double h = resizeByVector[i].getY();

            // Modifiers resize from their centre, so the delta is doubled to keep the edge under
            // the mouse.
            if (ElementTypes.isElementModifier(elem) || ElementTypes.isRelationModifier(elem)) {
                w *= 2;
                h *= 2;
            }

            if (resizeKnobIndex == 4
                    || resizeKnobIndex == 3
                    || resizeKnobIndex == 5) {
                //if mouseposition is less than 20px from the left edge of element, don't allow swapping width
                if (newPoint.x - elem.getX() < 20) {
                    w = 20 - elem.getWidth();
                }
            } else if ((resizeKnobIndex == 1 ||
                    resizeKnobIndex == 7 ||
                    resizeKnobIndex == 8)) {
                //if element is less than 20px, don't allow width changes
                if (elem.getWidth() < 20) {
                    // Here w is negative, so the width is pushed back up toward 20.
                    w = elem.getWidth() - 20;
                }
            }

            if (resizeKnobIndex == 6
                    || resizeKnobIndex == 5
                    || resizeKnobIndex == 7) {
                //if mouseposition is less than 15px from the top edge of element, don't allow swapping height
                if (newPoint.y - elem.getY() < 15) {
                    h = 15 - elem.getHeight();
                }
            } else if (resizeKnobIndex == 1 ||
                    resizeKnobIndex == 3 ||
                    resizeKnobIndex == 2) {
                //if element is less than 15px, don't allow height changes
                if (elem.getHeight() < 15) {
                    h = elem.getHeight() - 15;
                }
            }

            width.add(w);
            height.add(h);

            //prevent overflow
            if (selectedElements.size() == 1 && !elem.isResizeable(w, h, resizeKnobIndex)) {
                applyMove = false;
            }

        }

        // set new dimensions
        if (applyMove) {
            // The preview step is not recorded. Only the finished message sent on release counts
            // for undo.
            IMessage message = new ResizeBasicElementsMessage(selectedElements, width, height, resizeKnobIndex, false);
            message.setShallBeRecorded(false);
            //is instantly executed (because of preview)
            e.getModel().getMessageController().process(message);

            // count how far we have resized until now
            int len2 = selectedElements.size();
            // The total only grows when a step was applied, so a blocked step is retried from the
            // same base on the next drag.
            for (int i = 0; i < len2; i++) {
                resizedUntilNow[i].x += resizeByVector[i].x;
                resizedUntilNow[i].y += resizeByVector[i].y;
            }
        }
    }

    /**
     * Implementation of Tracker interface, reacting on a mouse release
     * event.
     *
     * @param e        the IDocMouseEvent
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // The previous tracker is restored first, so later event handling in this method is not
        // done by this tracker.
        getController().setCurrentTracker(previousTracker);

        Vector<Double> width = new Vector<Double>();
        Vector<Double> height = new Vector<Double>();
        for (int i = 0; i < selectedElements.size(); i++) {
            Element elem = selectedElements.get(i);
            double w = resizedUntilNow[i].getX();
            double h = resizedUntilNow[i].getY();

            //drop the change if the minimum size would be undercut
            if (elem.getWidth() + w < 20) w = 0;
            // minimum width of 20px
            if (elem.getHeight() + h < 15) h = 0;
            // minimum height of 15px

            width.add(w);
            height.add(h);
        }

        // Unlike the drag previews, this message is recorded and finished, so it is the one undo
        // sees.
        IMessage message = new ResizeBasicElementsMessage(selectedElements, width, height, resizeKnobIndex, false);
        message.setFinished(true);

        e.getModel().getMessageController().process(message);

        //check if name needs to be resized
        for (Element el : selectedElements) {
            if (el.hasName() && el.getName().getDisplay().isResizeParent()) {
                //resize all names
                message = new SetNameMessageWithAlignment(el,
                        false,
                        el.getName().getValue(),
                        el.getName().getDisplay().getFontAlignment(),
                        el.getName().getDisplay().getTextFormatValue(),
                        false);
                e.getModel().getMessageController().process(message);
            }
        }

        MessageUtils.rearrangeEmbeddings(selectedElements);

        //autoBroom-Makro
        if (autoBroomed) {
            if (! AutoBroom.getBroomedElements().isEmpty()) {
                AutoBroom.makeFinalBroomMessage(e.getModel());

                // Joins the resize message and the broom message that follows it into one macro,
                // which extends the resize description.
                int index = e.getModel().getMessageRecorder().getCurrentIndex();
                String desc = e.getModel().getMessageRecorder().getTape().getMessage(index).getDescription();
                desc += (" " + SeeMeResourceGrabber.getText("broom.withBroom")); //add "withBroom"
                e.getModel().getMessageRecorder().createMakroWithDescription(index - 1, index, desc, false);
            }

            autoBroomed = false;
        }


        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
        e.getModel().repaint();

        //delete transparent and alreadyTrans
        if (transElements != null) {
            // Only elements this tracker made transparent are reset. Elements that were already
            // transparent stay that way.
            for (Element se : transElements) {
                se.setTransparent(false);
            }
        }
        alreadyTrans = false;
    }
}
