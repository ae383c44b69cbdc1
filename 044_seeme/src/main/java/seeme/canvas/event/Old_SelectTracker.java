/*
 * Handles mouse input on the model canvas while selecting, and hands longer gestures to more
 * specialised trackers. A press records what lies under the pointer and applies the selection
 * rules. A drag past the move threshold then starts a resize, anchor-point, way-point, move,
 * divider or divider-segment tracker, or else grows a rubber-band rectangle that reselects
 * elements and dividers. A release without a drag toggles divider and segment selection and
 * refreshes action states, and a click opens context menus or starts in-place editing on a double
 * click. The fields reset in mousePressed are read by mouseDragged and mouseReleased, so each
 * gesture depends on its press having run first.
 */
package seeme.canvas.event;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.layer.feedback.SelectTrackerFeedback;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.gui.SeeMeActions;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

public class Old_SelectTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(SelectTracker.class);

	boolean variante3 = false;

	/**
	 * Forms a history pair with currentSelectedElement: each selection step moves the current
	 * element into this field and stores the new one.
	 */
	Element lastSelectedElement = null;

	Element currentSelectedElement = null;

	/**
	 * Event of the previous selection step, shifted out of currentEvent together with the element
	 * pair; it is used to hit-test that earlier element again during a drag.
	 */
	IDocMouseEvent lastEvent;

	/**
	 * When true, every handler behaves as if Shift were held: selections are added or toggled
	 * instead of replaced, and dividers are not cleared.
	 */
	public boolean smartSelection = false;

	/**
	 * Set on every press and cleared when a left press hits neither a resize knob nor an element;
	 * mouseDragged uses it to choose one of the move trackers.
	 */
	private boolean moveEl;

	private boolean moveAnchorPoint;

	private boolean moveWayPoint;

	/**
	 * Set when the press lands on a resize knob, so a drag past the threshold starts a
	 * ResizeTracker before any move is considered.
	 */
	private boolean resizeElementOnDrag;

	/**
	 * When true, a plain press on an unselected element only updates the selection history and
	 * then resets this flag.
	 */
	private boolean mostLikelyIsInSetAfterShift = false;

	/**
	 * Knob index from the press; values above zero mean a knob was hit, and the index is passed on
	 * to ResizeTracker.
	 */
	int resizeKnobIndex = 0;

	@SuppressWarnings("unused")
	private boolean autoBroomed = false;

	/**
	 * Element hit at press time, or the smart element applied on release; null when nothing was
	 * hit or when a divider drawn on top covers the point.
	 */
	private Element element;

	/**
	 * Set during the first drag event when a whole divider under the pointer is preselected; it
	 * leads to a DividerMoveTracker.
	 */
	private boolean dividerSelected;

	/**
	 * Set instead of dividerSelected when only one already selected segment is dragged; it leads
	 * to a DividerSegmentMoveTracker.
	 */
	private boolean dividerSegmentSelected;

	/**
	 * False from the press until the first drag event; divider preselection runs only on that
	 * first drag, and release toggles dividers only when no drag happened.
	 */
	private boolean wasDragged;

	/**
	 * Rebuilt on every drag event from all dividers with any selected part, and passed to the move
	 * trackers.
	 */
	List<Divider> selectedDividerList;

	/**
	 * Element selection saved when a left press on empty space lands on a divider, just before the
	 * elements are deselected; it is restored if that divider is then dragged.
	 */
	Vector<Element> elementsSelectedWhenDividerWasHit;

	DividerSegment selectedDividerSegment;

	/**
	 * True when the dragged divider or segment was already selected before this gesture began.
	 */
	private boolean dividerWasSelectedBefore;

	/**
	 * Threshold in view units that the pointer must travel from the press point before a tracker
	 * or the rubber band starts; it is reloaded from the settings on every press.
	 */
	private int moveTreshold = -1;

	/**
	 * When true, release applies the selection rules to nextSmartElement and makes it the current
	 * element.
	 */
	private boolean handleElementSelectionStateOnRelease = false;

	private Element nextSmartElement = null;

	/**
	 * Rubber-band feedback created at the press; it is stopped and set to null once a tracker
	 * takes over or the mouse is released.
	 */
	private SelectTrackerFeedback rectFeedback;

	Vector<Element> currentMostLikelyElements;

	private IDocMouseEvent currentEvent;

	Old_SelectTracker(Controller controller) {
		super(controller);
		LOGGER.debug("created.");
	}

	@Override
    public void mousePressed(IDocMouseEvent e) {
		moveEl = true;
		moveAnchorPoint = false;
		moveWayPoint = false;
		moveTreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();
		elementsSelectedWhenDividerWasHit = new Vector<>();
		selectedDividerList = new ArrayList<>();
		selectedDividerSegment = null;
		dividerSelected = false;
		dividerSegmentSelected = false;
		dividerWasSelectedBefore = false;
		wasDragged = false;
		resizeElementOnDrag = false;

		// The rubber band is anchored at the press point, and mouseDragged measures the threshold
		// distance from this corner.
		rectFeedback = new SelectTrackerFeedback();
		rectFeedback.start(e.getPoint());

		Model model = e.getModel();
		// The knob index is taken before the element hit test, and the branch below checks it
		// first, so a knob wins over the element under it.
		resizeKnobIndex = model.getResizeKnobHitIndex(e.getX(), e.getY());
		// If a divider under the pointer is drawn on top, the press counts as hitting no element
		// so the divider handling applies; otherwise the element beneath the divider gets the hit.
		if (!model.isDividerHit(e.getPoint())) {
			element = model.getElementOnTarget(e.getX(), e.getY());
		}
		else {
			Divider hitDiv = model.getHitDivider(e.getPoint());
			if (hitDiv.isDrawOnTop()) {
				element = null;
			}
			else {
				element = model.getElementOnTarget(e.getX(), e.getY());
			}
		}

		// The comment action is enabled only for a hit element of the listed kinds, and then only
		// if comment drawing is switched on in the settings.
		if (element == null) {
			SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
		}
		else if (ElementTypes.isBasicElement(element) || ElementTypes.isEntityOnRelation(element) || ElementTypes.isConnector(element)|| ElementTypes.isModifier(element) || ElementTypes.isRelation(element)) {
			SeeMeActions.getSeeMeAction("action.Comment").setEnabled(SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
		}
		else{
			SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
		}

		handleElementSelectionStateOnRelease = false;
		// Left presses and any press on an element run the selection logic; a right press on empty
		// space is handled further below.
		if (e.isButton1_Left() || element != null) {
			if (this.resizeKnobIndex > 0) {
				resizeElementOnDrag = true;
			}
			else if (element != null) {
				// A Control-press on an element leaves the selection unchanged.
				if (!e.isControlDown()) {
					handleSelectionStateOfElements(e, model, element);
				}
			}
			else {

				moveEl = false;
				moveAnchorPoint = false;

				// Without Shift or smart selection, a press on empty space clears the element
				// selection; if a divider is under the point, the selection is saved first so a
				// drag of that divider can carry those elements along.
				if (!e.isShiftDown() && !smartSelection) {
					boolean anyDividerHit = false;
					for (Divider div : e.getModel().getDividerList()) {
						if (div.getGeometric().isHit(e.getPoint())) {
							anyDividerHit = true;
						}
					}
					if (!anyDividerHit) {
						model.deselectElements();
					}
					else {
						elementsSelectedWhenDividerWasHit = new Vector<>();
						elementsSelectedWhenDividerWasHit.addAll(model.getAllSelectedElements());

						model.deselectElements();
					}
				}
			}
		}

		// A right press on empty space clears the selection, so mouseClicked falls back to the
		// canvas connector's context menu.
		if (e.isButton3_Right() && element == null && !e.getModel().isDividerHit(e.getPoint())) {
			model.deselectElements();
		}

		model.repaint();
	}

	@Override
    public void mouseReleased(IDocMouseEvent e) {
		// Runs only for a left click on empty space with no drag, and toggles divider and segment
		// selection.
		if (e.isButton1_Left() && element == null && wasDragged == false) {
			// The selection state is copied before anything changes, so the decisions below
			// compare against the state at the start of the release, not a partly updated one.
			ArrayList<Divider> anySelectedDiv = new ArrayList<>();
			ArrayList<Divider> allSelectedDiv = new ArrayList<>();
			ArrayList<DividerSegment> selectedDivSeg = new ArrayList<>();
			if (e.getModel().getAllSelectedElements().isEmpty()) {
				SeeMeActions.getSeeMeAction("action.Delete").setEnabled(false);
			}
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
				// Without Shift or smart selection, every divider is deselected while copying, so
				// a click beside all dividers clears them.
				if (!e.isShiftDown() && !smartSelection) {
					div.setSelected(false);
				}
			}
			for (Divider div : e.getModel().getDividerList()) {
				if (div.getGeometric().isHit(e.getPoint())) {
					if (!e.isShiftDown() && !smartSelection) {
						e.getModel().deselectElements();
					}
					for (DividerSegment divSeg : div.getDividerSegments()) {
						if (divSeg.getGeometric().isHit(e.getPoint())) {
							// For the hit segment: a fully selected divider narrows to that
							// segment; an untouched divider is selected whole; a partly selected
							// divider widens to whole if this segment was selected, else selects
							// this segment. With Shift, the full and partial cases deselect the
							// divider instead. For a divider with several segments, a first click
							// selects it whole, a second click on a segment takes the first
							// branch, and a third click on that segment takes the widening branch.
							if (allSelectedDiv.contains(div)) {
								if (!e.isShiftDown() && !smartSelection) {
									divSeg.setSelected(true);
								}
								else {
									div.setSelected(false);
								}
							}
							else if (!anySelectedDiv.contains(div)) {
								div.setSelected(true);
							}
							else {
								if (selectedDivSeg.contains(divSeg)) {
									if (!e.isShiftDown() && !smartSelection) {
										div.setSelected(true);
									}
									else {
										div.setSelected(false);
									}
								}
								else {
									if (!e.isShiftDown() && !smartSelection) {
										divSeg.setSelected(true);
									}
									else {
										div.setSelected(false);
									}
								}
							}
						}
					}
				}
			}
		}
		// Delete is enabled whenever any divider is selected, even if it was disabled just above.
		if (e.getModel().isAnyDividerSelected()) {
			SeeMeActions.getSeeMeAction("action.Delete").setEnabled(true);
		}
		// Connect and disconnect actions are recomputed after each release from the final
		// selection.
		SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(substitutionPossible(e));

		SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(unsubstitutionPossible(e));

		if (handleElementSelectionStateOnRelease) {
			element = nextSmartElement;
			handleSelectionStateOfElements(e, e.getModel(), nextSmartElement);
		}
		// The rubber band ends with the gesture, and the repaint removes it from the view.
		stopRectFeedback();
		e.getModel().repaint();
	}

	@Override
    public void mouseClicked(IDocMouseEvent e) {
		// Selection as already updated by press and release; it decides which menu or editor
		// opens.
		Collection<Element> hitElementsList = e.getModel()
				.getAllSelectedElements();
		if (hitElementsList != null) {

			// in case of right mouse button hit, open context menu
			if (e.isButton3_Right() && !(e.isShiftDown()) && !(e.isControlDown()) && !smartSelection) {
				// if click occurs on a divider, select it and open context menu
				if (e.getModel().isDividerHit(e.getPoint())) {

					Divider div = e.getModel().getHitDivider(e.getPoint());
					// An existing multi-divider selection is kept if it contains the hit divider;
					// otherwise only the hit divider stays selected.
					if (!e.getModel().getSelectedDividers().contains(div)) {
						e.getModel().deselectAllDividers();
					}
					div.setSelected(true);
					// The menu position is snapped to the grid along the hit segment only: the y
					// coordinate for a vertical segment, the x coordinate for a horizontal one, so
					// the point stays on the line.
					Point p = e.getMouseEvent().getPoint();
					for (DividerSegment divSeg : div.getDividerSegments()) {
						if (divSeg.getGeometric().isHit(new Point2D.Double(p.x, p.y))) {
							if (divSeg.isVertical()) {
								p.y = getGridController().griddifyPoint(p).y;
							}
							else {
								p.x = getGridController().griddifyPoint(p).x;
							}
						}
					}

					// Both branches open the same menu; with an empty selection, the divider's
					// connected elements are selected first so the menu receives them.
					if (!hitElementsList.isEmpty()) {
						SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, p, div,
								e.getModel().getAllSelectedElements());
					}
					else {
						markElementsConnectedToDivider(div);
						SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, p, div,
								e.getModel().getAllSelectedElements());
					}
				}

				// context menu for the first selected element
				else if (!(hitElementsList.isEmpty())) {
					// The menu is for the first element in the collection's iteration order; with
					// Alt, a text container is replaced by its parent in the selection.
					Element hitElement = hitElementsList.iterator().next();
					if (e.isAltDown() && ElementTypes.isTextContainer(hitElement)) {
						e.getModel().deselectElement(hitElement);
						hitElement = hitElement.getParent();
						e.getModel().setSelectedElement(hitElement);

						lastSelectedElement = currentSelectedElement;
						currentSelectedElement = element;
					}
					SeeMePopupMenu.getInstance().display(e, hitElement);
				}
				else {
					SeeMePopupMenu.getInstance().display(e, e.getModel().getCanvasConnector());
				}

			}

			if (e.isButton1_Left()) {

				if (e.getClickCount() > 1) {
					boolean doubleclickselection = false;
					Model model = e.getModel();
					// The double click hits the model again at the click point instead of relying
					// on the element from the press.
					element = model.getElementOnTarget(e.getX(), e.getY());

					// select Name under doubleclick
					if (element != null && ElementTypes.isTextContainer(element) && (((TextContainer) element).getSpecification().getKey().equals("NAME") ||  ((TextContainer) element).getSpecification().getKey().equals("CONDITION") || ((TextContainer) element).getSpecification().getKey().equals("UNCERTAINTY"))) {
						if (!model.isInSelection(element)) {

							model.setSelectedElement(element);

							lastSelectedElement = currentSelectedElement;
							currentSelectedElement = element;

							doubleclickselection = true;
						}

						if ((element.getParent() != null && model.isInSelection(element.getParent()))) {
							model.deselectElement(element.getParent());
						}
					}

					// check also, if inplace-editing is possible for this element
					if (!doubleclickselection && !hitElementsList.isEmpty()) {
						Element g = hitElementsList.iterator().next();

						if (ElementTypes.isRelation(g)) {
							IMessage message = getMessageFactory(e.getModel()).createCreateRelationWaypointMessage(g, e.getX(), e.getY());
							e.getModel().getMessageController().process(message);
							// The undo step is created after the message is processed, so adding
							// the way point can be undone as one step.
							SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
						
						}
						else {
							displayEditDialogForElementOnDoubleClick(g, e);
						}
						
						
					}
				}
				else {
					// A plain single click on a divider with an empty selection selects all
					// elements connected to it.
					if (!e.isShiftDown() && !e.isControlDown() && !smartSelection) {
						if (e.getModel().isDividerHit(e.getPoint())) {
							Divider div = e.getModel().getHitDivider(e.getPoint());
							// no element was hit
							if (hitElementsList.isEmpty()) {
								// mark all elements which are connected to the selected divider
								markElementsConnectedToDivider(div);
							}
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("unused")
	@Override
    public void mouseDragged(IDocMouseEvent e) {
		// preselecting possibly to be move divider(s) and divider segment
		if (e.isButton1_Left()) {
			/*
			 * if no element was hit and no divider was hit before, check if divider is hit by this
			 * drag event
			 */
			if (element == null && wasDragged == false) {
				// Snapshot of divider selection before preselection, used in the same decision
				// ladder as on release.
				ArrayList<Divider> anySelectedDiv = new ArrayList<>();
				ArrayList<Divider> allSelectedDiv = new ArrayList<>();
				ArrayList<DividerSegment> selectedDivSeg = new ArrayList<>();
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
				// Exactly one divider with a selected part is cleared without Shift, so the drag
				// starts from the hit divider; with several selected dividers they stay selected
				// and move together.
				if (anySelectedDiv.size() == 1 && !e.isShiftDown() && !smartSelection) {
					e.getModel().deselectAllDividers();
				}
				for (Divider div : e.getModel().getDividerList()) {
					if (div.getGeometric().isHit(e.getPoint())) {
						for (DividerSegment divSeg : div.getDividerSegments()) {
							if (divSeg.getGeometric().isHit(e.getPoint())) {
								// Fully selected divider: kept whole and marked as selected
								// before, so the saved elements can move with it. Untouched
								// divider: selected whole. Partly selected with this segment
								// selected: only the segment is dragged. Partly selected
								// elsewhere: selected whole.
								if (allSelectedDiv.contains(div)) {
									div.setSelected(true);
									dividerSelected = true;
									dividerWasSelectedBefore = true;
									selectedDividerList.add(div);
								}
								else if (!anySelectedDiv.contains(div)) {
									div.setSelected(true);
									dividerSelected = true;
									selectedDividerList.add(div);
								}
								else {
									if (selectedDivSeg.contains(divSeg)) {
										divSeg.setSelected(true);
										dividerWasSelectedBefore = true;
										dividerSegmentSelected = true;
										selectedDividerSegment = divSeg;
									}
									else {
										div.setSelected(true);
										dividerSelected = true;
										selectedDividerList.add(div);
									}
								}
							}
						}
					}
				}

			}
		}

		// Rebuilt on every drag event from the model, so it includes both the preselection above
		// and dividers picked up by the rubber band.
		selectedDividerList = new ArrayList<>();
		for (Divider div : e.getModel().getDividerList()) {
			if (div.isAnySelected()) {
				selectedDividerList.add(div);
			}
		}

		// If the band was stopped earlier in this gesture, it restarts at the current point, and
		// the threshold is measured from there.
		if (rectFeedback == null) {
			rectFeedback = new SelectTrackerFeedback();
			rectFeedback.start(e.getPoint());
		}

		// Both points are compared in view coordinates, so the threshold does not depend on zoom:
		// at zoom 2, a move of 2 model units is 4 view units and passes a threshold of 3.
		double aktdist = Math.abs(e.getOriginalPoint().distance(
				e.getCanvas().getTransformation().toView(
						new Point2D.Double(rectFeedback.getX(), rectFeedback.getY()))));
		if (aktdist > moveTreshold) {

			// Priority order: resize, then the anchor-point, way-point or selection move, then
			// moving a previously selected divider with saved elements, then divider, then
			// segment, and otherwise the rubber band.
			if (resizeElementOnDrag) {
				getController().setCurrentTracker(
						new ResizeTracker(getController(), this, e.getModel().getAllSelectedElements(), resizeKnobIndex, e));
				stopRectFeedback();
			}
			else if (this.moveEl) {
				if (this.moveAnchorPoint) {
					getController().setCurrentTracker(
							new AnchorPointTracker(getController(), this, ((AnchorPoint) element), e));
				}
				else if (this.moveWayPoint) {
					getController()
							.setCurrentTracker(
									new WayPointMoveTracker(getController(), this,
											((WayPoint) element), e));
				}
				else {

					/*
					 * try find Name of the Element which is perhaps also in Selection, because only
					 * single elements can be in selection if sure: move ONLY this single element
					 */

					if (variante3) {
						if (lastSelectedElement != null && currentSelectedElement != null && ElementTypes.isTextContainer(currentSelectedElement) && !ElementTypes.isTextContainer(lastSelectedElement)) {
							@SuppressWarnings("rawtypes")
							Specifing ss = lastSelectedElement.getSpecification("NAME");
							if (ss != null) {
								TextContainer tc = (TextContainer) ss.getDisplay();
								if (tc.equals(currentSelectedElement) &&  e.getModel().getAllElementOnTarget(lastEvent.getX(), lastEvent.getY()).contains(lastSelectedElement)) {
									e.getModel().deselectElements();
									e.getModel().setSelectedElement(lastSelectedElement);
									currentSelectedElement = lastSelectedElement;
								}
							}
						}
					}

					// MoveTracker gets all selected elements plus every divider with a selected
					// part, so they move together.
					getController().setCurrentTracker(
							new MoveTracker(getController(), this, e.getModel().getAllSelectedElements(), selectedDividerList, e));
				}
				stopRectFeedback();
			}
			else if (dividerWasSelectedBefore && !elementsSelectedWhenDividerWasHit.isEmpty()) {
				// The selection saved at the press is restored so those elements move along with
				// the divider that was already selected.
				e.getModel().setSelectedElements(elementsSelectedWhenDividerWasHit);
				getController().setCurrentTracker(
						new MoveTracker(getController(), this, elementsSelectedWhenDividerWasHit, selectedDividerList, e));
				stopRectFeedback();
			}
			else if (dividerSelected) {
				getController().setCurrentTracker(
						new DividerMoveTracker(getController(), this, selectedDividerList, e));
				stopRectFeedback();
			}
			else if (dividerSegmentSelected) {
				getController().setCurrentTracker(
						new DividerSegmentMoveTracker(getController(), this, selectedDividerSegment,
								e));
				stopRectFeedback();
			}
			else {
				// The rectangle is recomputed from the full band on every event; without Shift the
				// selection is replaced each time, so shrinking the band drops elements again.
				autoScroll(e);
				rectFeedback.setSecondCorner(e.getPoint());
				rectFeedback.setAutoBroom(autoBroomed);

				// need to paint view since the rectFeedback is not part of the
				// model - it is just drawn into graphics
				e.getModel().repaint();

				Rectangle2D selectionBounds = rectFeedback.getBounds2D();
				if (e.isControlDown()) {
					// no special handling for control-drag
				}
				if (!e.isShiftDown() && !smartSelection) {
					e.getModel().deselectElements();
					e.getModel().deselectAllDividers();
				}
				e.getModel().selectElements(selectionBounds);
				e.getModel().selectDividers(selectionBounds);
			}
		}
		// Set on every drag event, including the one that hands over to another tracker.
		wasDragged = true;
	}

	@Override
    public void mouseMoved(IDocMouseEvent e) {

		// Local variables shadow the fields, so hovering never changes the state recorded at the
		// press.
		int resizeKnobIndex = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
		int cursor;
		Element element = e.getModel().getElementOnTarget(e.getX(), e.getY());

		if (element != null && !element.isResizeable(0, 0, resizeKnobIndex)) {
		}
		// cursor codes as understood by setCanvasCursor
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

			// handle if element is hit
			if (element != null) {
				if (e.getModel().isInSelection(element)) {
					if (element.isHit(e.getPoint())) {
						if (ElementTypes.isRelationPoint(element)) {
							if (e.getModel().isInSelection(((RelationPoint) element).getRelation())) {
								cursor = 0;
							}
							else {
								cursor = 1;
							}
						}
						else if (element.isMoveable(0, 0)) {
							cursor = 1;
						}
						else {
							cursor = 0;
						}
					}
					else {
						cursor = 0;
					}
				}
				else {
					cursor = 0;
				}
			}
			else {
				cursor = 0;
			}

			break;
		}
		getController().setCanvasCursor(cursor);
	}

	/**
	 * Can be called more than once; setting the field to null lets mouseDragged see that the band
	 * was stopped.
	 */
	private void stopRectFeedback() {
		if (rectFeedback != null) {
			rectFeedback.stop();
		}
		rectFeedback = null;
	}

	@SuppressWarnings("unchecked")
	private void handleSelectionStateOfElements(IDocMouseEvent evt, Model model, Element element) {

		// Both flags are worked out again on each call and can only become true at the end of the
		// plain branch.
		moveAnchorPoint = false;
		moveWayPoint = false;

		if (element == null) {
			model.deselectElements();
		}
		else {
			// select element if it was not selected before
			if (!evt.isShiftDown() && !smartSelection) {
				// select, if ALT is pushed and target is part of a
				// multi-element-selection
				if (evt.isAltDown()) {
					if (ElementTypes.isRelationPoint(element) || ElementTypes.isTextContainer(element)) {
						if (model.isInSelection(element.getParent())) {
							// parent already selected: keep the selection and move it
							moveEl = true;
						}
						else {
							// select only parent-element if alt is pushed and
							// parent is not in selection
							model.deselectElements();
							model.addElement(element.getParent());
						}
					}
				}
				else {
					// select the element under the mouse pointer
					if (!model.isInSelection(element) && !mostLikelyIsInSetAfterShift) {
						// handle texts
						if (ElementTypes.isTextContainer(element)) {
							// Texts of ordinary elements with other specification keys are
							// selected alone; name, condition and uncertainty texts are handled
							// with their parent.
							if (!ElementTypes.isCanvasConnector(element.getParent()) && !ElementTypes.isComment(element)) {
								Specifing spec = ((TextContainer) element).getSpecification();

								if (!spec.getKey().equals("NAME") && !spec.getKey().equals("CONDITION") && !spec.getKey().equals("UNCERTAINTY")) {
									model.setSelectedElement(element);

									lastSelectedElement = currentSelectedElement;
									currentSelectedElement = element;

									lastEvent = currentEvent;
									currentEvent = evt;
								}
								// NAME, CONDITION and UNCERTAINTY texts belong to their parent
								else if (element.getParent() != null) {
									if (!model.isInSelection(element.getParent())) {
										// if text is in selection, remove it
										if (model.isInSelection(element)) {
											model.deselectElement(element);
										}

										model.setSelectedElement(element);

										lastSelectedElement = currentSelectedElement;
										currentSelectedElement = element.getParent();

										lastEvent = currentEvent;
										currentEvent = evt;
									}
									else {
										model.setSelectedElement(element);

										lastSelectedElement = currentSelectedElement;
										currentSelectedElement = element;

										lastEvent = currentEvent;
										currentEvent = evt;

										if (model.isInSelection(element.getParent())) {
											model.deselectElement(element.getParent());
										}
									}
								}
							}
							else {
								model.setSelectedElement(element);

								lastSelectedElement = currentSelectedElement;
								currentSelectedElement = element;
							}
						}
						else {

							// Non-text elements clear the divider selection. A relation brings in
							// each anchor point whose owning element is also selected, and all of
							// its way points, so the bends move with it.
							model.deselectAllDividers();
							model.setSelectedElement(element);

							lastSelectedElement = currentSelectedElement;
							currentSelectedElement = element;

							lastEvent = currentEvent;
							currentEvent = evt;

							if (ElementTypes.isRelation(element)) {
								// add the anchor points of the selected relation to the current
								// selection, if they are in selection
								if (model.isInSelection(((Relation) element).getAnchorPoint1()
										.getParent())) {
									model.addElement(((Relation) element).getAnchorPoint1());
								}
								if (model.isInSelection(((Relation) element).getAnchorPoint2()
										.getParent())) {
									model.addElement(((Relation) element).getAnchorPoint2());
								}
								Collection<WayPoint> wp = ((Relation) element).getWayPoints();
								Iterator<WayPoint> enum_ = wp.iterator();
								while (enum_.hasNext()) {
									model.addElement(enum_.next());
								}
							}
						}
					}

					else {
						lastEvent = currentEvent;
						currentEvent = evt;
						lastSelectedElement = currentSelectedElement;
						currentSelectedElement = element;
						mostLikelyIsInSetAfterShift = false;
					}
					boolean previewCloseOperationDone = false;

					

					// Preview buttons are hit-tested with the model point scaled by the canvas
					// zoom; at zoom 2 a point (50, 20) is tested at (100, 40). Each zoom button
					// press changes the zoom factor by 0.1.
					if (ElementTypes.isPreviewContainer(element)) {

						PreviewContainer pc = (PreviewContainer) element;

						if (pc.getZoomButtonBigger().contains(
								(int) (evt.getPoint().x * evt.getCanvas().getZoom()),
								(int) (evt.getPoint().y * evt.getCanvas().getZoom()))
								&& pc.isVisible()) {
							double zf = pc.getPresentation().getZoomfactor();
							zf = zf + 0.1;
							pc.getPresentation().setZoomfactor(zf);
						}
						if (pc.getZoomButtonSmaller().contains(
								(int) (evt.getPoint().x * evt.getCanvas().getZoom()),
								(int) (evt.getPoint().y * evt.getCanvas().getZoom()))
								&& pc.isVisible()) {
							double zf = pc.getPresentation().getZoomfactor();
							zf = zf - 0.1;
							pc.getPresentation().setZoomfactor(zf);
						}

						if (pc.getCloseButton().contains(
								(int) (evt.getPoint().x * evt.getCanvas().getZoom()),
								(int) (evt.getPoint().y * evt.getCanvas().getZoom()))
								&& pc.isVisible()) {
							pc.setVisible(false);
							previewCloseOperationDone = true;
						}

					}

					// After the close button hides the preview, moveEl keeps the value it already
					// had.
					if (!previewCloseOperationDone) {
						moveEl = true;
					}

					// Pressing a way point of a selected relation narrows the selection to that
					// way point.
					if (ElementTypes.isWayPoint(element)
							&& model.isInSelection(((RelationPoint) element).getRelation())) {
						model.deselectElement(((RelationPoint) element).getRelation());
						model.setSelectedElement(element);

						lastSelectedElement = currentSelectedElement;
						currentSelectedElement = element;

						lastEvent = currentEvent;
						currentEvent = evt;
						
					}
					// When a way point or anchor point is the only selected element, the drag uses
					// its dedicated tracker instead of MoveTracker.
					if (ElementTypes.isWayPoint(element) && model.isInSelection(element) && this.moveEl && model.getAllSelectedElements().size() == 1) {
						moveWayPoint = true;
					}
					if (ElementTypes.isAnchorPoint(element) && model.isInSelection(element) && this.moveEl && model.getAllSelectedElements().size() == 1) {
						moveAnchorPoint = true;
					}

				}
			}
			else { // Shift-selection
				// toggle selected element
				if (evt.isAltDown()) {
					// Shift with Alt toggles the parent of a relation point or text.
					if (ElementTypes.isRelationPoint(element) || ElementTypes.isTextContainer(element)) {
						if (model.isInSelection(element.getParent())) {
							model.deselectElement(element.getParent());
						}
						else {
							model.addElement(element.getParent());
						}
					}
				}
				else {
					// A selected text removes its parent if the parent is selected, otherwise the
					// text itself; other elements are simply removed.
					if (model.isInSelection(element)) {

						if (ElementTypes.isTextContainer(element)) {

							if (model.isInSelection(element.getParent())) {
								// remove from selection
								model.deselectElement(element.getParent());
							}
							else {
								model.deselectElement(element);
							}
						}
						else {
							// element can be deleted from selection
							model.deselectElement(element);
						}
					}
					else {
						// An unselected text is added alone only if its parent is selected;
						// otherwise the parent is added in its place.
						if (ElementTypes.isTextContainer(element)) {
							if (model.isInSelection(element.getParent())) {
								// add element to selection
								model.addElement(element);
							}
							else {
								// hold things together. this is a special element
								model.addElement(element.getParent());
							}
						}
						else {
							// element can be added to selection
							model.addElement(element);
							// Unlike the plain branch, both anchor points are added regardless of
							// their owners' state; deselecting a relation later removes only the
							// relation itself.
							if (ElementTypes.isRelation(element)) {
								model.addElement(((Relation) element).getAnchorPoint1());
								model.addElement(((Relation) element).getAnchorPoint2());
								Iterator<WayPoint> enum_ = ((Relation) element).getWayPoints()
										.iterator();
								while (enum_.hasNext()) {
									model.addElement(enum_.next());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * True only when exactly two elements are selected and a visible, non-substitution relation
	 * has its anchor points on those two elements; for selected A and B joined by a visible
	 * relation, it returns true.
	 */
	private boolean substitutionPossible(IDocMouseEvent e) {
		if (e.getModel().getAllSelectedElements().size() == 2) {
			for (Relation rel : e.getModel().getAllRelations()) {
				if (e.getModel().getAllSelectedElements().contains(rel.getAnchorPoint1().getParent())
						&& e.getModel().getAllSelectedElements().contains(rel.getAnchorPoint2().getParent())) {
					if (!ElementTypes.isSubstitutionRelation(rel) && rel.isVisible()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * True as soon as any selected element is a substitution relation.
	 */
	private boolean unsubstitutionPossible(IDocMouseEvent e) {
		for (Element el : e.getModel().getAllSelectedElements()) {
			if (ElementTypes.isSubstitutionRelation(el)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the selection with a copy of the divider's connected elements, using the
	 * controller's model rather than the event's.
	 */
	private void markElementsConnectedToDivider(Divider div) {
		List<Element> elements = div.getConnectedElements();
		List<Element> selectedElements = new ArrayList<>();
		for (Element element : elements) {
			selectedElements.add(element);
		}
		getController().getModel().setSelectedElements(selectedElements);
		getController().getModel().repaint();
	}

	/**
	 * Chooses which text to edit by element kind; the text-container check at the end runs
	 * independently of the kind checks before it.
	 */
	private void displayEditDialogForElementOnDoubleClick(Element elem, IDocMouseEvent e) {
		if (ElementTypes.isBasicElement(elem) || ElementTypes.isBasicModifier(elem) || ElementTypes.isEntityOnRelation(elem)) {
			// for basic elements and basic modifiers edit the name field in place,
			// creating it first if missing
			if (elem.hasName()) {
				InPlaceEditor.createInPlaceEditor((TextContainer) elem.getName().getDisplay());
			}
			else {
				// Roles get alignment 1, other elements 0; the default name is created without
				// recording and then opened in the editor for a new element.
				int alignment = 0;
				if (ElementTypes.isRole(elem)) {
					alignment = 1;
				}

				SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(elem, true, BuilderUtil.getDefaultName(elem), alignment, null, false);
				message.setShallBeRecorded(false);
				elem.getModel().getMessageController().process(message);

				InPlaceEditor.createInPlaceEditorForNewElement(((TextContainer) elem.getName().getDisplay()));
			}
		}
		else if (ElementTypes.isElementModifier(elem) || ElementTypes.isRelationModifier(elem)) {
			// name is a condition

			if (elem.getSpecification("CONDITION") != null) {
				InPlaceEditor.createInPlaceEditor((TextContainer) elem.getSpecification("CONDITION").getDisplay());
			}
			else {

				// A missing condition is created with the localized default text at the click
				// point, without recording, and then opened in the editor for a new element.
				String newCond = SeeMeResourceGrabber.getText("attributeDialog.newCondition");
				IElementCreationMessage message = getMessageFactory(e.getModel()).createSetConditionMessage(elem, newCond, null, e.getX(), e.getY(), 0);
				message.setShallBeRecorded(false);
				elem.getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement(((TextContainer) elem.getSpecification("CONDITION").getDisplay()));
			}
		}
		else if (ElementTypes.isCardinalityContainerOfElement(elem) || ElementTypes.isCardinalityContainerOfRelation(elem)) {
			TextContainer el = (TextContainer) elem;
			// Cardinality containers are edited only when their key is CARDINALITY.
			if (el.getSpecification().getKey().equals("CARDINALITY")) {
				InPlaceEditor.createInPlaceEditor((TextContainer) el);
			}
		}

		if (ElementTypes.isTextContainer(elem)) {

			TextContainer el = (TextContainer) elem;

			// Link texts are opened through a show-link message instead of an editor; preview
			// containers are skipped, and all other texts are edited in place.
			if (el.getSpecification().getKey().equals("LINK")) {

				IMessage message = getMessageFactory(e.getModel()).createShowLinkMessage(el);
				e.getModel().getMessageController().process(message);

			}
			else
			if (ElementTypes.isPreviewContainer(elem)) {
				// preview containers are not edited in place
			}
			else {
				// normal InPlaceEdit mode
				InPlaceEditor.createInPlaceEditor((TextContainer) elem);
			}
		}
	}
}
