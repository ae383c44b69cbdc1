/*
 * Handles the canvas mouse in select mode. A press records what lies under the pointer (resize
 * knob, element, divider and segment) and updates the model's selection. A drag past the move
 * threshold hands control through the controller to a resize, anchor, way point, move or divider
 * tracker, or else draws a rubber-band rectangle. Release finishes divider and shift-style
 * toggling, refreshes the connect and disconnect actions and removes the rectangle, while click
 * opens context menus and double-click edits. The hit fields set on press are read by the later
 * release, click, drag and move calls, and SelectTrackerUtils supplies the helper steps.
 */
package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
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

public class SelectTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(SelectTracker.class);

	private SelectTrackerUtils utils;
	/**
	 * Selection fetched from the model on press and refetched after selection changes; it is
	 * handed to the resize and move trackers.
	 */
	private List<Element> selectedElements;
	private List<Divider> selectedDivider;
	/**
	 * Element newly selected during the current press; the shift toggle on release skips it, so
	 * the release that follows a shift-press adding an element does not remove it again.
	 */
	private Element selectedOnPress;
	private Element hitElement;
	private Divider hitDivider;
	private DividerSegment hitDividerSegment;
	private SelectTrackerFeedback rectFeedback;
	/**
	 * Knob index from the model's hit test; values above zero mean a knob was hit, and mouseMoved
	 * maps 1 to 8 to cursors.
	 */
	private int resizeKnobIndex = 0;
	/**
	 * View distance the pointer must travel from the press point before a drag acts; -1 until the
	 * first press, which lets every drag through.
	 */
	private int moveThreshold = -1;
	/**
	 * When true, every event behaves as if shift were held.
	 */
	public boolean smartSelection = false;
	private boolean isElementResizePossible;

	/**
	 * Set by a right button release and cleared by the next press. A release that arrives with no
	 * press in between repeats the press handling, so hit state is rebuilt from that release point.
	 */
	private boolean wasRightClicked;

	SelectTracker(Controller controller) {
		super(controller);
		utils = new SelectTrackerUtils(this);

		selectedElements = new ArrayList<Element>();
		selectedDivider = new ArrayList<Divider>();
		LOGGER.debug("Created SelectTracker");
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {

		// Read again on each press, so a changed setting applies from the next press.
		moveThreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();
		wasRightClicked = false;
		selectedOnPress = null;
		hitElement = null;
		hitDivider = null;
		hitDividerSegment = null;
		isElementResizePossible = false;
		rectFeedback = new SelectTrackerFeedback();
		// The rectangle's start doubles as the reference point for the drag threshold.
		rectFeedback.start(e.getPoint());

		Model model = e.getModel();

		selectedElements = model.getAllSelectedElements();
		selectedDivider = model.getSelectedDividers();

		resizeKnobIndex = model.getResizeKnobHitIndex(e.getX(), e.getY());

		initHitElements(e);

		utils.checkForCommentAction(hitElement);

		if (e.isButton1_Left() || e.isButton3_Right()) {
			// A knob takes priority over the element under it, so the drag resizes rather than
			// moves.
			if (!selectedElements.isEmpty() && resizeKnobIndex > 0) {
				isElementResizePossible = true;
			} else if (hitElement != null && resizeKnobIndex <= 0) {
				// In multi mode an element that is already selected is left alone here and toggled
				// off on release, so shift-dragging a group keeps the clicked member.
				if (isMultiSelection(e) == false || model.isInSelection(hitElement) == false) {
					handleSelectionStateOfElements(e);
				}
			} else if (hitDivider == null && !isElementResizePossible && !isMultiSelection(e)) {
				deselectAll(model);
			}
		}
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (wasRightClicked) {
			stopRectFeedback();
			mousePressed(e);
		}
		// Without multi-selection, a release off any divider clears the divider selection.
		if (hitDivider != null) {
			handleDividerSelection(e);
		} else if (!isMultiSelection(e)) {
			e.getModel().deselectAllDividers();
		}
		// Shift-toggling of elements is done on release, paired with the press handling above.
		if (hitElement != null && e.isButton1_Left() && isMultiSelection(e)) {
			handleSelectionStateOfElements(e);
		}

		if (e.isButton3_Right()) {
			wasRightClicked = true;
		} else {
			wasRightClicked = false;
		}

		// Evaluated after this release's selection changes, so the actions reflect the final
		// selection.
		SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(utils.substitutionPossible(e));
		SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(utils.unsubstitutionPossible(e));
		stopRectFeedback();
		e.getModel().repaint();
	}

	@Override
	public void mouseClicked(IDocMouseEvent e) {
		Model model = e.getModel();
		if (e.isButton3_Right()) {
			if (hitDivider != null) {
				utils.displayContextMenuForDivider(e);
			} else if (hitElement != null) {
				handleSelectionStateOfElements(e);
				SeeMePopupMenu.getInstance().display(e, hitElement);
			} else {
				SeeMePopupMenu.getInstance().display(e, model.getCanvasConnector());
			}
		}
		if (e.isButton1_Left()) {
			// A double-click reduces the selection to the hit element; a relation gets a new way
			// point at the click with an undo step, and other elements open an editor.
			if (e.getClickCount() > 1) {
				if (hitElement != null) {
					deselectAll(model);
					handleSelectionStateOfElements(e);

					if (ElementTypes.isRelation(hitElement)) {
						IMessage message = this.getMessageFactory(e.getModel())
								.createCreateRelationWaypointMessage(hitElement, e.getX(), e.getY());
						e.getModel().getMessageController().process(message);
						SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
					} else
						utils.displayEditDialogForElementOnDoubleClick(hitElement, e);
				}
			}
		}
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		// Covers a drag with no rectangle; the current point becomes the reference.
		if (rectFeedback == null) {
			rectFeedback = new SelectTrackerFeedback();
			rectFeedback.start(e.getPoint());
		}
		// cancel DragDrop if threshold not reached.
		double aktdist = Math.abs(e.getOriginalPoint().distance(e.getCanvas().getTransformation().toView(
				new Point2D.Double(rectFeedback.getX(), rectFeedback.getY()))));

		if (aktdist < moveThreshold) {
			return;
		}

		getController().setCanvasCursor(1);

		// Order decides the mode: resize, then element drag, then divider with selected elements,
		// whole divider, single segment, and finally the rubber band.
		if (isElementResizePossible) {
			getController().setCurrentTracker(
					new ResizeTracker(getController(), this, selectedElements, resizeKnobIndex, e));
			stopRectFeedback();
		} else if (hitElement != null) {

			if (ElementTypes.isAnchorPoint(hitElement)) {
				getController().setCurrentTracker(
						new AnchorPointTracker(getController(), this, (AnchorPoint) hitElement, e));
			} else if (ElementTypes.isWayPoint(hitElement)) {
				getController().setCurrentTracker(
						new WayPointMoveTracker(getController(), this, (WayPoint) hitElement, e));
			} else if (!ElementTypes.isCanvasConnector(hitElement)) {
				getController().setCurrentTracker(
						new MoveTracker(getController(), this, selectedElements, selectedDivider, e));
			} else {
				// The canvas connector is never dragged; the cursor resets and this tracker stays
				// current.
				getController().setCanvasCursor(0);
			}
			stopRectFeedback();
		} else if (hitDivider != null && !selectedElements.isEmpty()) {
			getController().setCurrentTracker(
					new MoveTracker(getController(), this, selectedElements, selectedDivider, e));
			stopRectFeedback();
		} else if (hitDivider != null && (hitDivider.isAllSelected() || !hitDivider.isAnySelected())) {
			if (!hitDivider.isAnySelected()) {
				handleDividerSelection(e);
			}
			getController().setCurrentTracker(new DividerMoveTracker(getController(), this, selectedDivider, e));
			stopRectFeedback();
		} else if (hitDivider != null && !hitDivider.isAllSelected()) {
			getController()
					.setCurrentTracker(new DividerSegmentMoveTracker(getController(), this, hitDividerSegment, e));
			stopRectFeedback();
		} else {
			// Each drag event clears the selection and reselects from the current rectangle, so
			// the result always matches the rectangle and earlier selections are not kept.
			autoScroll(e);
			rectFeedback.setSecondCorner(e.getPoint());
			e.getModel().repaint();
			Rectangle2D selectionBounds = rectFeedback.getBounds2D();
			e.getModel().deselectElements();
			e.getModel().deselectAllDividers();
			e.getModel().selectElements(selectionBounds);
			e.getModel().selectDividers(selectionBounds);
		}
	}

	@Override
	public void mouseMoved(IDocMouseEvent e) {

		// A local variable that shadows the field, so hovering never changes the knob index used
		// by the next drag.
		int resizeKnobIndex = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
		int cursor;

		switch (resizeKnobIndex) {
		// Opposite knobs share a cursor: 1 and 5, 2 and 6, 3 and 7, 4 and 8.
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
			// Uses the element hit on the last press and checks that the pointer still lies over
			// it.
			if (hitElement != null) {
				if (e.getModel().isInSelection(hitElement)) {
					if (hitElement.isHit(e.getPoint()) && hitElement.isMoveable(0.0, 0.0)) {
						cursor = 1;
						break;
					}
				}
			}
			cursor = 0;
		}
		getController().setCanvasCursor(cursor);
	}

	/**
	 * Selects or toggles the hit element. Without multi-selection it replaces the selection and
	 * clears dividers; with it, an unselected element is added and a selected one (other than
	 * selectedOnPress) is removed together with its relation points.
	 */
	private void handleSelectionStateOfElements(IDocMouseEvent e) {
		Model model = e.getModel();

		if (hitElement == null) {
			if (!isMultiSelection(e)) {
				model.deselectElements();
			}
		} else {
			if (!isMultiSelection(e)) {
				model.deselectAllDividers();
				selectedDivider.clear();
			}
			// Alt on a relation point works on its parent instead.
			if (e.isAltDown() && ElementTypes.isRelationPoint(hitElement) && hitElement.hasParent()) {
				hitElement = hitElement.getParent();
			}
			if (model.isInSelection(hitElement) == false) { // element was not selected
				if (!isMultiSelection(e))
					model.setSelectedElement(hitElement); // remove old and add actual element
				else
					model.addElement(hitElement);

				selectedOnPress = hitElement;

				if (ElementTypes.isRelation(hitElement)) {
					utils.selectRelationPoints(model, (Relation) hitElement);
				}
				// A way point clicked while its relation is selected replaces the relation in the
				// selection.
				if (ElementTypes.isWayPoint(hitElement)
						&& model.isInSelection(((RelationPoint) hitElement).getRelation())) {
					model.deselectElement(((RelationPoint) hitElement).getRelation());
					model.addElement(hitElement);
				}
			} else if (model.isInSelection(hitElement) && isMultiSelection(e) && hitElement != selectedOnPress) {
				// element was selected before mousePress
				model.deselectElement(hitElement);
				if (ElementTypes.isRelation(hitElement)) {
					utils.deselectRelationPoints(model, (Relation) hitElement);
				}
			}
			selectedElements = model.getAllSelectedElements();
		}
	}

	/**
	 * Without multi-selection, a fully selected divider clicked again narrows to the hit segment;
	 * otherwise the whole divider and its connected elements are selected, and a right button
	 * keeps the element selection. With multi-selection the whole divider toggles.
	 */
	private void handleDividerSelection(IDocMouseEvent e) {

		if (!isMultiSelection(e)) {
			if (!e.isButton3_Right()) {
				e.getModel().deselectElements();
				selectedElements.clear();
			}

			if (hitDivider.isAllSelected()) {
				e.getModel().deselectAllDividers();
				hitDividerSegment.setSelected(true);
			} else {
				e.getModel().deselectAllDividers();
				hitDivider.setSelected(true);
				utils.selectElementsConnectedToDivider(hitDivider);
			}
		} else if (hitDivider.isAllSelected()) {
			hitDivider.setSelected(false);
		} else {
			hitDivider.setSelected(true);
			utils.selectElementsConnectedToDivider(hitDivider);
		}
		selectedDivider = e.getModel().getSelectedDividers();
	}

	private void initHitElements(IDocMouseEvent e) {
		Model model = e.getModel();

		// A divider drawn on top beats elements and clears hitElement; otherwise the element under
		// the point wins and hitDivider is cleared.
		if (!model.isDividerHit(e.getPoint()))
			hitElement = model.getElementOnTarget(e.getX(), e.getY());
		else {
			hitDivider = model.getHitDivider(e.getPoint());
			if (hitDivider.isDrawOnTop()) {
				hitElement = null;
				// If several segments are hit, the last one in iteration order is kept.
				for (DividerSegment segment : hitDivider.getDividerSegments()) {
					if (segment.getGeometric().isHit(e.getPoint())) {
						hitDividerSegment = segment;
					}
				}
			} else {
				hitElement = model.getElementOnTarget(e.getX(), e.getY());
				hitDivider = null;
			}
		}

		if (hitElement != null) {
			// Text and cardinality containers, except comments and preview containers, act as
			// their parent; one without a parent counts as no hit.
			if ((ElementTypes.isTextContainer(hitElement)
					|| ElementTypes.isCardinalityContainerOfElement(hitElement)
					|| ElementTypes.isCardinalityContainerOfRelation(hitElement)) && !ElementTypes.isComment(hitElement)
					&& !ElementTypes.isPreviewContainer(hitElement)) {
				if (hitElement.hasParent()) {
					hitElement = hitElement.getParent();
				} else {
					hitElement = null;
				}
			}
		}
	}

	private void deselectAll(Model model) {
		model.deselectElements();
		model.deselectAllDividers();
		// The local lists are cleared too, so a following drag does not pass stale elements to a
		// tracker.
		selectedElements.clear();
		selectedDivider.clear();
	}

	private void stopRectFeedback() {
		if (rectFeedback != null) {
			rectFeedback.stop();
		}
		rectFeedback = null;
		// Removes every SelectTrackerFeedback component from the layer, not only this tracker's
		// rectangle.
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponents(SelectTrackerFeedback.class, true);
	}

	// multi selection via shift key or smart selection mode
	private boolean isMultiSelection(IDocMouseEvent e) {
		return (e.isShiftDown() || smartSelection);
	}
}
