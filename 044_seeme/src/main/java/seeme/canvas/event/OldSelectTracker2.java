package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.layer.feedback.SelectTrackerFeedback;
import seeme.commons.message.IMessage;
import seeme.gui.SeeMeActions;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.WayPoint;
import seeme.system.SeeMeContextFactory;

/**
 * A SelectTracker is responsible to handle mouse events on a DiagramCanvas to
 * select or deselect elements.
 */

public class OldSelectTracker2 extends SelectTracker {

    private static final Logger LOGGER = Logger.getLogger(OldSelectTracker2.class);
    private SelectTrackerUtils utils;
    private List<Divider> selectedDividerList;
    private Vector<Element> elementsSelectedWhenDividerWasHit;
    private Element element;
    private Divider divider;
    private DividerSegment selectedDividerSegment;
    private SelectTrackerFeedback rectFeedback;
    private int resizeKnobIndex = 0;
    private int moveThreshold = -1;
    public boolean smartSelection = false;
    private boolean moveEl;
    private boolean moveAnchorPoint;
    private boolean moveWayPoint;
    private boolean resizeElementOnDrag;
    private boolean wasDragged;

    /**
     * The constructor.
     */
    protected OldSelectTracker2(Controller aController) {
        super(aController);
        utils = new SelectTrackerUtils(this);
        LOGGER.debug("Created MultiSelectTracker.");
    }

    /**
     * Consume events and if click was on: <ul> <li>(a) nowhere & leftButton
     * then:</li> <ul> <li>the Tracker may start a rubberband selection
     * feedback</li> <li>selects nothing</li> </ul> <li>(b) nowhere & rightButton
     * then:</li> <ul> <li>the Tracker selects nothing</li> </ul> <li>(c)
     * Resizeknob(s) and leftbutton then:</li> <ul> <li>start a resize operation
     * for the selected element</li> </ul> <li>(d) an element and SHIFT-key and
     * leftButton then:</li> <ul> <li>adds or removes clicked element to/from
     * selected elements</li> </ul> <li>(e) an element and (no SHIFT-key) and
     * leftbutton then:</li> <ul> <li>the Tracker selects the clicked
     * element</li> </ul></ul>
     *
     * @param e the mouse event
     */
    @Override
    public void mousePressed(IDocMouseEvent e) {
        // threshold for mouse drags before move is initiated
        moveThreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();
        // Reset on every press so state from an earlier gesture cannot leak into the next drag
        // decision.
        elementsSelectedWhenDividerWasHit = new Vector<Element>();
        selectedDividerList = new ArrayList<Divider>();
        selectedDividerSegment = null;
        moveEl = true;
        wasDragged = false;
        resizeElementOnDrag = false;
        rectFeedback = new SelectTrackerFeedback();
        rectFeedback.start(e.getPoint());
        Model model = e.getModel();
        // A positive index means a resize knob of the current selection was hit; zero or less
        // means none, so the drag falls through to move or rubberband handling.
        resizeKnobIndex = model.getResizeKnobHitIndex(e.getX(), e.getY());
        if (model.isDividerHit(e.getPoint()) == false) {
            element = model.getElementOnTarget(e.getX(), e.getY());
        } else {
            divider = model.getHitDivider(e.getPoint());
            // A divider drawn on top shadows any element beneath it, so the press is treated as
            // hitting no element and the divider logic in mouseReleased and mouseDragged takes
            // over.
            if (divider.isDrawOnTop()) {
                element = null;
            } else {
                element = model.getElementOnTarget(e.getX(), e.getY());
            }
        }
        if (element == null) {
            SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
        } else if (ElementTypes.isBasicElement(element) || ElementTypes.isEntityOnRelation(element)
                || ElementTypes.isConnector(element) || ElementTypes.isModifier(element)
                || ElementTypes.isRelation(element)) {
            SeeMeActions.getSeeMeAction("action.Comment").setEnabled(SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
        } else {
            SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
        }
        //consume event in the following cases:
        if (e.isButton1_Left() || element != null) {
            // Resize takes precedence over selecting the element under the knob, so the selection
            // stays as it is and ResizeTracker gets it on drag.
            if (resizeKnobIndex > 0) { // (c) Resizeknob(s) and leftbutton
                resizeElementOnDrag = true;
            } else if (element != null) {
                handleSelectionStateOfElements(e, model, element);
            } else {// (a) nowhere and leftButton
                moveEl = false;
                moveAnchorPoint = false;
                // Shift or smart selection keeps the current selection so a rubberband drag can
                // extend it.
                if (!e.isShiftDown() && !smartSelection) {
// no shift down,smart selection unchecked so deselect all
                    if (divider != null) {
// remember all elements selected at the time a divider was hit
                        elementsSelectedWhenDividerWasHit.addAll(model.getAllSelectedElements());
                    }
                    model.deselectElements();
                }
            }
        }
        // A right click on empty canvas clears the selection, but not when a divider is hit, so
        // the divider context menu in mouseClicked still sees the current selection.
        if (e.isButton3_Right() && element == null && e.getModel().isDividerHit(e.getPoint()) == false) {
            model.deselectElements();
        }
// both cases repaint!
        model.repaint();
    }

    /**
     * Repaint when leftButton & rightButton has been released.
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // Only a plain left click on no element reaches the divider toggling; a drag has already
        // selected dividers in mouseDragged.
        if (e.isButton1_Left() && element == null && wasDragged == false) {
            if (e.getModel().getAllSelectedElements().isEmpty()) {
                SeeMeActions.getSeeMeAction("action.Delete").setEnabled(false);
            }
            handleDividerSelection(e);
        }
        if (e.getModel().isAnyDividerSelected()) {
            SeeMeActions.getSeeMeAction("action.Delete").setEnabled(true);
        }
// activation / deactivation of RelConnect & RelDisConnect in End menu
        SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(utils.substitutionPossible(e));
        SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(utils.unsubstitutionPossible(e));
// disposes any still existing rectFeedback
        stopRectFeedback();
        e.getModel().repaint();
    }

    /**
     * Shows a context menu on a right click. On a double click a waypoint is
     * created on a relation, otherwise a dialog to edit the clicked element is
     * opened.
     *
     * @param e the mouse event
     */
    @Override
    public void mouseClicked(IDocMouseEvent e) {
        Model model = e.getModel();
        Collection<Element> hitElementsList = e.getModel().getAllSelectedElements();
        element = model.getElementOnTarget(e.getX(), e.getY());
        // Nothing else in this method depends on the selection when it is null, so no menu or
        // double click action runs.
        if (hitElementsList == null) {
            return;
        }
// either clicked element popuped or clicked relation popuped
        if (e.isButton3_Right() && e.isShiftDown() == false && e.isControlDown() == false && !smartSelection) {
            if (model.isDividerHit(e.getPoint())) {
                utils.displayContextMenuForDivider(e);
            } else if (hitElementsList.isEmpty() == false) {
                // Only the first selected element gets the popup; with several selected, which one
                // depends on the collection's iteration order.
                Element hitElement = hitElementsList.iterator().next();
                SeeMePopupMenu.getInstance().display(e, hitElement);
            } else {
                SeeMePopupMenu.getInstance().display(e, model.getCanvasConnector());
            }
        }
        if (e.isButton1_Left() && e.getClickCount() > 1 && element != null) {
            if (ElementTypes.isTextContainer(element) || ElementTypes.isCardinalityContainerOfElement(element)
                    || ElementTypes.isCardinalityContainerOfRelation(element)) {
                utils.displayEditDialogForElementOnDoubleClick(element, e);
            } else if (ElementTypes.isRelation(element)) {
                IMessage message = this.getMessageFactory(e.getModel()).createCreateRelationWaypointMessage(element,
                        e.getX(), e.getY());
                e.getModel().getMessageController().process(message);
                // The waypoint is created through a message first, so the undo step captures the
                // model after the change.
                SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
            } else {
                utils.displayEditDialogForElementOnDoubleClick(element, e);
            }
        }
    }

    /**
     * The left mouse button is in the pressed mode -> you are dragging. <br>
     * If no other drag operation is waiting, then move- or select operation is
     * started.
     * <ul>
     * <li>If ResizeElements is selected: <ul> <li>ResizeElement</li> </ul></li>
     * <li>If no Element is clicked: <ul> <li>selectElement</li> </ul></li>
     * <li>If one Elemente is selected: <ul> <li>moveElement</li> </ul></li>
     * <li>If an RelPoint is clicked: </li> <ul> <li>RelPoint moves</li> </ul>
     * </ul>
     * If the user was dragging a divider and stopped, he/she then changed his/her
     * actions and started to drag a Seeme Element
     *
     * @param e a MouseEvent
     */
    @Override
    public void mouseDragged(IDocMouseEvent e) {
        boolean dividerSelected = false;
        boolean dividerSegmentSelected = false;
        boolean dividerWasSelectedBefore = false;
        // Divider hit testing runs only on the first drag event of a gesture; wasDragged is set at
        // the end of this method, so later events skip it.
        if (e.isButton1_Left() && element == null && wasDragged == false) {
            ArrayList<Divider> anySelectedDiv = new ArrayList<Divider>();
            ArrayList<Divider> allSelectedDiv = new ArrayList<Divider>();
            ArrayList<DividerSegment> selectedDivSeg = new ArrayList<DividerSegment>();
            for (Divider div : e.getModel().getDividerList()) {
                if (div.isAnySelected()) {
                    anySelectedDiv.add(div);
                    if (div.isAllSelected()) {
                        allSelectedDiv.add(div);
                    }
                }
                for (DividerSegment divSeg : div.getDividerSegments()) {
                    if (divSeg.isSelected()) {
                        selectedDivSeg.add(divSeg);
                    }
                }
            }
            // With exactly one divider partly selected, it is cleared first so the hit below
            // decides its new selection state.
            if (anySelectedDiv.size() == 1) {
                if (e.isShiftDown() == false && !smartSelection) {
                    e.getModel().deselectAllDividers();
                }
            }
            for (Divider div : e.getModel().getDividerList()) {
                if (div.getGeometric().isHit(e.getPoint())) {
                    for (DividerSegment divSeg : div.getDividerSegments()) {
                        if (divSeg.getGeometric().isHit(e.getPoint())) {
                            // A fully selected divider stays whole and marks that it was selected
                            // before, so elements chosen at press time can move with it.
                            if (allSelectedDiv.contains(div)) {
                                div.setSelected(true);
                                dividerSelected = true;
                                dividerWasSelectedBefore = true;
                                selectedDividerList.add(div);
                            } else if (!anySelectedDiv.contains(div)) {
                                div.setSelected(true);
                                dividerSelected = true;
                                selectedDividerList.add(div);
                            } else if (selectedDivSeg.contains(divSeg)) {
                                divSeg.setSelected(true);
                                dividerWasSelectedBefore = true;
                                dividerSegmentSelected = true;
                                selectedDividerSegment = divSeg;
                            } else {
                                div.setSelected(true);
                                dividerSelected = true;
                                selectedDividerList.add(div);
                            }
                        }
                    }
                }
            }
        }
        // Rebuilt from the model rather than kept from the loop above, so dividers selected by a
        // rubberband or an earlier press are included too.
        selectedDividerList = new ArrayList<Divider>();
        for (Divider div : e.getModel().getDividerList()) {
            if (div.isAnySelected()) {
                selectedDividerList.add(div);
            }
        }
// in case the mousePressed has been triggered before the rectFeedback
// might have been disposed
// resizeElementOnDrag will be set by mousePressed
        if (rectFeedback == null) {
            rectFeedback = new SelectTrackerFeedback();
            rectFeedback.start(e.getPoint());
        }
        // The feedback start point is in model coordinates and is mapped back to view space to
        // compare with the original screen point, so the threshold is in pixels at any zoom.
        double aktdist = Math.abs(e.getOriginalPoint()
                .distance((e.getCanvas().getTransformation()
                .toView(new Point2D.Double(rectFeedback.getX(), rectFeedback.getY())))));
        // Below the threshold the press still counts as a click; no tracker is switched and
        // wasDragged is still set.
        if (aktdist > moveThreshold) {
            getController().setCanvasCursor(1);
            if (resizeElementOnDrag) {
// (1) the start point of the resizeElementOnDrag point is hit.
                getController().setCurrentTracker(
                        new ResizeTracker(getController(), this, e.getModel().getAllSelectedElements(),
                        resizeKnobIndex, e));
                stopRectFeedback();
            } else if (moveEl) {
// (2) the start point was hit on an element
// check special case:
// (2a) if startWayPoint was moved then handle by WayPointMove
// (2b) if startAnchorPoint was moved then handle by AnchorPointMove
// (2c) else: a way or anchor point was selected in combination
// with other elements via rubberband, do a MoveTracker for all selected elements
                if (moveAnchorPoint) {
                    // moveAnchorPoint is set only when the hit AnchorPoint was the single selected
                    // element, so the cast holds for that branch.
                    getController().setCurrentTracker(new AnchorPointTracker(getController(), this,
                            (AnchorPoint) element, e));
                } else if (moveWayPoint) {
                    getController().setCurrentTracker(new WayPointMoveTracker(getController(), this,
                            (WayPoint) element, e));
                } else {
                    getController().setCurrentTracker(new MoveTracker(getController(), this,
                            e.getModel().getAllSelectedElements(), selectedDividerList, e));
                }
                stopRectFeedback();
            } else if (dividerWasSelectedBefore && !elementsSelectedWhenDividerWasHit.isEmpty()) {
// (3) a divider is selected and other elements have been selected, move all of them.
// all elements, which were selected when the user first pressed the mouse button
// on the divider.
                e.getModel().setSelectedElements(elementsSelectedWhenDividerWasHit);
                getController().setCurrentTracker(new MoveTracker(getController(), this,
                        elementsSelectedWhenDividerWasHit, selectedDividerList, e));
                stopRectFeedback();
            } else if (dividerSelected) {
// (4) the start point was hit on an divider
//do a DividerMove Tracker
                getController().setCurrentTracker(
                        new DividerMoveTracker(getController(), this, selectedDividerList, e));
                stopRectFeedback();
            } else if (dividerSegmentSelected) {
// (4a) the start point was hit on an divider segment
//do a DividerSegmentMove Tracker
                getController().setCurrentTracker(
                        new DividerSegmentMoveTracker(getController(), this, selectedDividerSegment, e));
                stopRectFeedback();
            } else {
// (5) do a RectFeedback Tracker - indicating multi selection via rubberband
                autoScroll(e);
                rectFeedback.setSecondCorner(e.getPoint()); // with movement
                rectFeedback.setAutoBroom(false);
                e.getModel().repaint();
// get all elements in this rectangle
                Rectangle2D selectionBounds = rectFeedback.getBounds2D();
                // Without shift or smart selection the rubberband replaces the selection, so it is
                // rebuilt from the current rectangle on every drag event as the rectangle shrinks
                // or grows.
                if (e.isShiftDown() == false && !smartSelection) {
                    e.getModel().deselectElements();
                    e.getModel().deselectAllDividers();
                }
                e.getModel().selectElements(selectionBounds);
                e.getModel().selectDividers(selectionBounds);
            }
        }
        // Set even below the threshold, so a small jitter already stops mouseReleased from
        // toggling dividers.
        wasDragged = true;
    }

    /**
     * Sets the canvas cursor depending on the resize knob or element under the
     * mouse.
     *
     * @param e mouse event
     */
    @Override
    public void mouseMoved(IDocMouseEvent e) {
        int cursor;
        // Local names shadow the fields so hovering never changes the state of a press or drag in
        // progress.
        Element element = e.getModel().getElementOnTarget(e.getX(), e.getY());
        int resizeKnobIndex = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
// opposite resize knobs share the same cursor
        switch (resizeKnobIndex) {
            case 1:
            case 5:
                cursor = 5;
                break;
            case 2:
            case 6:
                cursor = 3;
                break;
            case 3:
            case 7:
                cursor = 4;
                break;
            case 4:
            case 8:
                cursor = 2;
                break;
            default:
                // The move cursor is shown only for a selected element that can move; isMoveable
                // is asked with a zero offset.
                if (element != null && e.getModel().isInSelection(element) && element.isHit(e.getPoint())
                        && element.isMoveable(0.0, 0.0)) {
                    cursor = 1;
                } else {
                    cursor = 0;
                }
        }
        getController().setCanvasCursor(cursor);
    }

    /**
     * Disposes any still existing rectFeedback
     */
    private void stopRectFeedback() {
        if (rectFeedback != null) {
            rectFeedback.stop();
        }
        // Cleared so a later mouseDragged knows to start a new feedback.
        rectFeedback = null;
    }

    /**
     * Updates the selection for an element hit by a mouse press.
     * <p/>
     * Text and cardinality containers (except comments and preview containers)
     * are handled as their parent element.
     * <p/>
     * a) if neither shift nor smart selection is active, the hit element becomes
     * the selection; with alt a hit RelationPoint selects its parent instead. A
     * single selected WayPoint or AnchorPoint is prepared for moving.
     * <p/>
     * b) otherwise the hit element (with alt: the parent of a hit RelationPoint)
     * is added to or removed from the selection.
     *
     * @param evt     the MouseEvent
     * @param model   the relevant Model
     * @param element may be null
     */
    private void handleSelectionStateOfElements(IDocMouseEvent evt, Model model, Element element) {
        moveAnchorPoint = false;
        moveWayPoint = false;
        if (element == null) {
            model.deselectElements();
            return;
        }
// operate on Text if it is a textContainer, but not a Comment which is
// drawed by a CommentLayer
        if ((ElementTypes.isTextContainer(element) || ElementTypes.isCardinalityContainerOfElement(element)
                || ElementTypes.isCardinalityContainerOfRelation(element))
                && ElementTypes.isComment(element) == false) {
            // Preview containers are kept as they are; other containers without a parent are
            // ignored entirely, leaving the selection unchanged.
            if (ElementTypes.isPreviewContainer(element) == false) {
                if (element.hasParent() == false) {
                    return;
                }
                element = element.getParent();
            }
        }
// for smart selection false
        if (evt.isShiftDown() == false && !smartSelection) {
            if (evt.isAltDown()) {
// if it is the RelPoint case presume as the
// parent element was hit and select the parent!
                if (ElementTypes.isRelationPoint(element)) {
                    if (model.isInSelection(element.getParent())) {
                        // Pressing on a point of an already selected relation keeps the selection
                        // so it can be moved as a whole.
                        moveEl = true;
                    } else {
                        model.deselectElements();
                        model.addElement(element.getParent());
                    }
                }
            } else {// Alt is not active and collision element among selected ones
                if (!model.isInSelection(element)) {
                    model.setSelectedElement(element);
                    model.deselectAllDividers();
                    if (ElementTypes.isRelation(element)) {
                        utils.selectRelationPoints(model, (Relation) element);
                    }
                }
// a WayPoint hit on a selected relation becomes the only selected element,
// only a single selected WayPoint or AnchorPoint is moved on its own
                if (ElementTypes.isWayPoint(element) && model.isInSelection(((RelationPoint) element).getRelation())) {
                    model.deselectElement(((RelationPoint) element).getRelation());
                    model.setSelectedElement(element);
                }
                // moveEl must still be true and the point the only selected element; otherwise the
                // point moves with everything through MoveTracker.
                if (ElementTypes.isWayPoint(element) && model.isInSelection(element) && moveEl == true
                        && model.getAllSelectedElements().size() == 1) {
                    moveWayPoint = true;
                }
                if (ElementTypes.isAnchorPoint(element) && model.isInSelection(element) && moveEl == true
                        && model.getAllSelectedElements().size() == 1) {
                    moveAnchorPoint = true;
                }
            }
        } else if (evt.isAltDown()) {
// if it is the RelPoint case presume as the parent element was hit and
// toggle the selection of the parent!
            if (ElementTypes.isRelationPoint(element)) {
                if (model.isInSelection(element.getParent())) {
                    model.deselectElement(element.getParent());
                } else {
                    model.addElement(element.getParent());
                }
            }
        } else {// Alt is not active, now shift is active check if the element is part of selection
            if (model.isInSelection(element)) {
// deselect the current element # shift is pressed
                model.deselectElement(element);
                if (ElementTypes.isRelation(element)) {
                    utils.deselectRelationPoints(model, (Relation) element);
                }
            } else {
                model.addElement(element);
                if (ElementTypes.isRelation(element)) {
                    utils.selectRelationPoints(model, (Relation) element);
                }
            }
        }
    }

    /**
     * Selects or deselects dividers and divider segments hit by a click.
     */
    private void handleDividerSelection(IDocMouseEvent e) {
        ArrayList<Divider> anySelectedDiv = new ArrayList<Divider>();
        ArrayList<Divider> allSelectedDiv = new ArrayList<Divider>();
        ArrayList<DividerSegment> selectedDivSeg = new ArrayList<DividerSegment>();
        ArrayList<DividerSegment> hitDivSeg = new ArrayList<DividerSegment>();
        for (Divider div : e.getModel().getDividerList()) {
            if (div.isAnySelected()) {
                anySelectedDiv.add(div);
                if (div.isAllSelected()) {
                    allSelectedDiv.add(div);
                }
            }
            for (DividerSegment divSeg : div.getDividerSegments()) {
                if (divSeg.isSelected()) {
                    selectedDivSeg.add(divSeg);
                }
                if (divSeg.getGeometric().isHit(e.getPoint())) {
                    hitDivSeg.add(divSeg);
                }
            }
            // Without shift or smart selection every divider is cleared first; the hit cases below
            // then set only the state that should remain.
            if (e.isShiftDown() == false && !smartSelection) {
                div.setSelected(false);
            }
        }
        for (DividerSegment divSeg : hitDivSeg) {
            Divider div = divSeg.getDivider();
            // Clicking a fully selected divider narrows the selection to the hit segment, or with
            // shift removes the whole divider.
            if (allSelectedDiv.contains(div)) {
                if (e.isShiftDown() == false && !smartSelection) {
                    divSeg.setSelected(true);
                } else {
                    div.setSelected(false);
                }
            } else if (!anySelectedDiv.contains(div)) {
                // A divider that was not selected at all becomes fully selected together with its
                // connected elements.
                div.setSelected(true);
                utils.selectElementsConnectedToDivider(div);
            } else if (selectedDivSeg.contains(divSeg)) {
                if (e.isShiftDown() == false && !smartSelection) {
                    div.setSelected(true);
                    utils.selectElementsConnectedToDivider(div);
                } else {
                    div.setSelected(false);
                }
            } else if (e.isShiftDown() == false && !smartSelection) {
                divSeg.setSelected(true);
            } else {
                div.setSelected(false);
            }
        }
    }
}
