/*
 * Turns mouse presses, drags, releases, clicks and moves on the model canvas into selection
 * changes, popup menus, in-place editing, and hand-offs to move, resize, anchor-point, waypoint
 * and divider trackers. mousePressed works out which element or divider lies under the pointer,
 * stores it in the field element and sets a group of flags. mouseDragged reads those flags to pick
 * the next tracker, or else spans a selection rectangle. mouseReleased finishes divider toggling,
 * brooming and deferred smart selection. With semantic clicking on, getMostLikelyElements ranks
 * the candidates near the pointer, and repeated clicks on one spot step through them.
 */
package seeme.canvas.event;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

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
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Connector;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Segment;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.WayPoint;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

/**
 * Per-gesture state lives in instance fields, so the press, drags and release of one gesture must
 * reach the same instance in that order. The static semanticClicking flag switches ranked
 * selection for every instance at once.
 */
@Deprecated
public class OldSelectTracker extends Tracker {

	private static final Logger LOGGER = Logger.getLogger(SelectTracker.class);

	/**
	 * When true, a drag that follows selecting an owner and then its NAME text container moves the
	 * owner instead; nothing shown here sets it.
	 */
	boolean variante3 = false;
	/**
	 * Rolling pair: each selection shifts currentSelectedElement into lastSelectedElement, and
	 * mouseDragged compares the two.
	 */
	Element lastSelectedElement = null;
	Element currentSelectedElement = null;
	/**
	 * Event that produced the selection before the current one; mouseDragged tests whether
	 * lastSelectedElement is still under that event's position.
	 */
	IDocMouseEvent lastEvent;

	protected final static int BOUNCE_FREE_DELAY = 200;

	// MousePressed
	protected Timer mousePressedTimer;
	/**
	 * Set when the press timer starts and cleared by its callback. Presses that arrive while it is
	 * true are ignored. javax.swing.Timer fires on the Swing event thread, so the flag is only
	 * touched on that thread.
	 */
	protected boolean mousePressedLocked = false;

	// MouseReleased
	protected Timer mouseReleasedTimer;
	/**
	 * While true, releases are dropped. It can also be set by mousePressed when presses are
	 * configured to lock releases.
	 */
	protected boolean mouseReleasedLocked = false;

	// MouseClicked
	protected Timer mouseClickedTimer;
	/**
	 * While true, clicks are dropped until mouseClickedTimer fires.
	 */
	protected boolean mouseClickedLocked = false;

	// smart Selection
	public boolean smartSelection = false;

	/**
	 * Default true on each handled press. When it is still true once the drag passes the
	 * threshold, mouseDragged starts a MoveTracker, or an anchor-point or waypoint tracker.
	 */
	private boolean moveEl; // Element bewegen

	/**
	 * Only set when the pressed anchor point is the single selected element.
	 */
	private boolean moveAnchorPoint; // AnchorPoint bewegen
	/**
	 * Only set when the pressed waypoint is the single selected element.
	 */
	private boolean moveWayPoint; // WayPoint bewegen
	/**
	 * Set when the press hits a resize knob; mouseDragged then hands over to a ResizeTracker with
	 * that knob index.
	 */
	private boolean resizeElementOnDrag;
	/**
	 * Set true by mouseDragged whenever a sub-tracker takes over. It is read by the next semantic
	 * press to avoid cycling, and cleared at the end of every handled press.
	 */
	private boolean keepCurrentSelection = false;
	/**
	 * One-shot marker. It is set by a shift or smartSelection press and consumed by the next plain
	 * semantic press that finds candidates.
	 */
	private boolean lastSelectionWasShiftDown = false;
	/**
	 * True when a plain press after a shift selection hit an already selected candidate.
	 * handleSelectionStateOfElements then keeps the multi-selection instead of replacing it, and
	 * resets this flag.
	 */
	private boolean mostLikelyIsInSetAfterShift = false;
	/**
	 * Zero means no knob was hit; any positive value is the knob index reported by the model.
	 */
	int resizeKnobIndex = 0;
	/**
	 * True from a double click or a Ctrl-drag until the next release, so brooming continues for
	 * the rest of the gesture.
	 */
	private boolean autoBroomed; // Automatische Anordnung der Models
	/**
	 * Passed to AutoBroom.moveOverlappingElements as its element list argument.
	 */
	private List<Element> emptyList; // evtl. verwendete leere Liste
	/**
	 * Computed once per brooming gesture, when AutoBroom.createNewList starts a new list.
	 */
	private int gridstep; // breite der Gitterlinien des Canvas
	/**
	 * Element picked by the last press. mouseDragged and mouseReleased read it, and mouseReleased
	 * may replace it with nextSmartElement.
	 */
	private Element element; // aktuell selektiertes Element

	/**
	 * Chooses DividerMoveTracker in mouseDragged; it is only set on the first drag step of a
	 * left-button drag with no element.
	 */
	private boolean dividerSelected;

	/**
	 * Chooses DividerSegmentMoveTracker with selectedDividerSegment.
	 */
	private boolean dividerSegmentSelected;

	/**
	 * Reset on every press and set at the end of every drag step, so mouseReleased can tell a
	 * plain click from a drag.
	 */
	private boolean wasDragged;

	/**
	 * Rebuilt on every drag step from all dividers with any selected part, and handed to
	 * MoveTracker and DividerMoveTracker.
	 */
	List<Divider> selectedDividerList;

	/**
	 * Selection saved when a press on empty space hits a divider. Together with
	 * dividerWasSelectedBefore, it lets a drag move that selection along with the divider.
	 */
	Vector<Element> elementsSelectedWhenDividerWasHit;

	DividerSegment selectedDividerSegment;

	/**
	 * Set when the dragged divider or segment was already selected before this gesture.
	 */
	private boolean dividerWasSelectedBefore;
	/**
	 * Diameter of the circle around the pointer that getMostLikelyElements tests against element
	 * bounds.
	 */
	private int hitSize = 25;
	/**
	 * Read from settings on each press. Until the first press it is -1, so any drag distance
	 * exceeds it.
	 */
	private int moveTreshold = -1;
	/**
	 * Index into currentMostLikelyElements of the candidate chosen by repeated clicks. It runs
	 * past the end by one to mean that nothing is selected.
	 */
	private int clickAgainCount = 0;
	/**
	 * True for a press that goes through the ranked candidate path.
	 */
	private boolean semanticClickingIsActive = false;
	/**
	 * True when a semantic press lands outside the repeat circle around lastClick and does not hit
	 * an already selected candidate; the selection is then made at once on press.
	 */
	private boolean firstSemanticClick = false;
	/**
	 * When set by a press, mouseReleased applies the selection to nextSmartElement.
	 */
	private boolean handleElementSelectionStateOnRelease = false;
	/**
	 * Candidate to select on release in the repeated-click cycle; it is null for the empty step of
	 * the cycle.
	 */
	private Element nextSmartElement = null;
	/**
	 * Last candidate of the cycle, remembered so that the click after the empty step can continue
	 * from it.
	 */
	private Element lastSmartElement = null;

	/**
	 * Model position of the previous semantic press; it is created lazily at (0,0).
	 */
	private Point lastClick;
	/**
	 * Static, so toggling it through setSemanticClicking affects all trackers.
	 */
	private static boolean semanticClicking;

	public static boolean isSemanticClicking() {
		return semanticClicking;
	}

	public static void setSemanticClicking(boolean semanticClicking) {
		OldSelectTracker.semanticClicking = semanticClicking;
	}

	/**
	 * emptyList is created once here and reused for every brooming call.
	 */
	OldSelectTracker(Controller controller) {
		super(controller);
		emptyList = new Vector<Element>();
		LOGGER.debug("created.");
	}

	/**
	 * It is null between gestures: stopRectFeedback clears it, and mouseDragged recreates it when
	 * needed. Its start point is also the origin for the move threshold.
	 */
	private SelectTrackerFeedback rectFeedback;
	/**
	 * Candidates computed at the first click on a spot. Repeated clicks inside the repeat circle
	 * reuse this list without recomputing it.
	 */
	Vector<Element> currentMostLikelyElements;

	/**
	 * Event of the current selection, shifted into lastEvent whenever a new selection is recorded.
	 */
	private IDocMouseEvent currentEvent;

	/**
	 * Decides what the press hits and prepares every flag that the following drag, release and
	 * click rely on. The order matters: the bounce-free lock first, then resetting the gesture
	 * state, then finding the element, then the selection changes, then the double-click broom
	 * setup.
	 */
	@Override
	public void mousePressed(IDocMouseEvent e) {

		/* Bounce Free */
		boolean executeHandling = true;
		// With bounce-free active, only the first press in each lock period is handled. For
		// example, with a 200 ms lock, a second press 50 ms later is skipped entirely.
		if (SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeOptionActive()) {
			if (mousePressedLocked) {
				executeHandling = false;
			} else {
				// A one-shot timer unlocks presses, and when presses also lock releases, it
				// unlocks releases too, because in that mode the release handler starts no timer
				// of its own.
				mousePressedTimer = new Timer(SeeMeContextFactory.getContext().getSeeMeSettings()
						.getBounceFreeLockTimeMillis(), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						unlockMousePressed();
						// Option if the mousePressed will block the mouseReleased too.
						// Intended for preventing HotSpotElements after left click dragging of
						// elements (which also makes sense by itself)
						if (SeeMeContextFactory.getContext().getSeeMeSettings()
								.getBounceFreeOptionMousePressedLocksMouseReleased()) {
							unlockMouseReleased();
						}
					}
				});
				mousePressedTimer.setRepeats(false);
				if (SeeMeContextFactory.getContext().getSeeMeSettings()
						.getBounceFreeOptionMousePressedLocksMouseReleased()) {
					mouseReleasedLocked = true; // Set this true because mouseReleasedTimer will not run, so the
												// mouseReleased will not unlock if its lock will be equal false first
				}

				// Now lock and start thread
				mousePressedLocked = true;
				mousePressedTimer.start();
			}
		}

		if (executeHandling) {
			// Assume a move until the selection logic below says otherwise.
			moveEl = true;
			moveTreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();

			// Trackervariablen wieder zurücksetzten
			elementsSelectedWhenDividerWasHit = new Vector<Element>();
			selectedDividerList = new ArrayList<Divider>();
			selectedDividerSegment = null;
			dividerSelected = false;
			dividerSegmentSelected = false;
			dividerWasSelectedBefore = false;
			wasDragged = false;

			resizeElementOnDrag = false;
			// The selection rectangle starts at the press point, even when the gesture later turns
			// into a move.
			rectFeedback = new SelectTrackerFeedback();
			rectFeedback.start(e.getPoint());
			Model model = e.getModel();

			// Statusvariablen initialisieren
			resizeKnobIndex = model.getResizeKnobHitIndex(e.getX(), e.getY());

			firstSemanticClick = false;

			// Wenn ein Divider getroffen wurde
			// - Wenn der Divider oberhalb
			// der Darstellung ist, wird ein
			// weiteres Hitkriterium angewendet.
			// - Wenn der Divider unterhalb ist, wird ein
			// direkter Hit auf ein Element ignoriert, das Divider trifft
			if (!model.isDividerHit(e.getPoint())) {
				// Without semantic clicking, the model's topmost hit is used directly.
				if (!semanticClicking) {
					element = model.getElementOnTarget(e.getX(), e.getY());
					semanticClickingIsActive = false;
				} else {
					// Shift, the right button and smartSelection bypass the ranking and use the
					// topmost hit. A shift or smartSelection press is remembered for the next
					// plain press.
					if (e.isShiftDown() || e.isButton3_Right() || smartSelection) {
						element = model.getElementOnTarget(e.getX(), e.getY());
						semanticClickingIsActive = false;
						if (e.isShiftDown() || smartSelection) {
							lastSelectionWasShiftDown = true;
						}
					} else {
						semanticClickingIsActive = false;

						// Ranking is only used when some candidate intersects the hit circle;
						// otherwise the press counts as a press on empty space.
						if (getMostLikelyElements(e.getPoint(), e).size() > 0) {
							if (lastClick == null) {
								lastClick = new Point(0, 0);
							}
							boolean continueSelection = true;
							// After a shift selection, a plain press on an already selected
							// candidate skips the cycling, so the multi-selection stays and can be
							// dragged.
							if (lastSelectionWasShiftDown) {
								lastSelectionWasShiftDown = false;
								boolean containsOne = false;
								for (Element el : getMostLikelyElements(e.getPoint(), e)) {
									if (model.getAllSelectedElements().contains(el)) {
										containsOne = true;
									}
								}
								continueSelection = !containsOne;
								mostLikelyIsInSetAfterShift = containsOne;
							}

							if (continueSelection) {
								semanticClickingIsActive = true;
								// The press counts as a repeated click when it falls inside a
								// circle of diameter 20 around lastClick. For example, with
								// lastClick (100,100), a press at (105,104) repeats and a press at
								// (112,100) starts afresh.
								Ellipse2D trefferkreis = new Ellipse2D.Double(lastClick.x - 10, lastClick.y - 10, 20,
										20);
								if (!trefferkreis.contains(e.getPoint())) {
									firstSemanticClick = true;
									// If several candidates are already selected, the last one in
									// ranked order becomes element.
									boolean keepSelectionBySameElementPressed = false;
									for (Element el : getMostLikelyElements(e.getPoint(), e)) {
										if (model.getAllSelectedElements().contains(el)) {
											keepSelectionBySameElementPressed = true;
											element = el;
										}
									}

									currentMostLikelyElements = getMostLikelyElements(e.getPoint(), e);
									// Pressing an already selected candidate defers the change to
									// release and prepares the other candidate. With candidates
									// [A,B]: if A is selected, its index is 0, so clickAgainCount
									// becomes 1 and nextSmartElement is B; if B is selected,
									// nextSmartElement is A.
									if (keepSelectionBySameElementPressed
											&& currentMostLikelyElements.contains(element)) {
										firstSemanticClick = false;
										// Hier wird versucht zu ermitteln, auf was beim nächsten Klick selektiert
										// werden
										// soll
										int currentCAindex = currentMostLikelyElements.indexOf(element);
										clickAgainCount = 0;
										if (currentCAindex == clickAgainCount && currentMostLikelyElements.size() > 1) {
											clickAgainCount++;
										}
										nextSmartElement = currentMostLikelyElements.get(clickAgainCount);
									} else {
										// After a drag handed off to a sub-tracker, element still
										// holds the previous gesture's element; if it is still a
										// candidate, it is kept and its index is recorded.
										if (keepCurrentSelection && currentMostLikelyElements.contains(element)) {
											// selektiert das Element in der Liste
											clickAgainCount = currentMostLikelyElements.indexOf(element);
										} else {
											// Fresh click: take the top candidate, or the second
											// one when the top candidate is already selected and
											// another exists.
											if (currentMostLikelyElements.size() > 0) {
												element = currentMostLikelyElements.get(0);
												clickAgainCount = 0;
												if (model.isInSelection(element)
														&& currentMostLikelyElements.size() > 1) {
													element = currentMostLikelyElements.get(1);
													clickAgainCount++;
												}
											} else {
												element = null;
											}
										}
									}
								} else {
									// Repeated clicks step through the saved list and then through
									// an empty step. For [A,B,C] starting at clickAgainCount 0:
									// the next press gives 1 and B, then 2 and C; at 2, which
									// equals size-1, it goes to 3 with nextSmartElement null, so
									// the release deselects; at 3, which is beyond the end, it
									// wraps through -1 to 0 and gives A.
									if (!keepCurrentSelection && currentMostLikelyElements != null) {
										if (clickAgainCount == currentMostLikelyElements.size() - 1) {
											lastSmartElement = nextSmartElement;
											nextSmartElement = null;
											clickAgainCount++;
										} else {
											if (clickAgainCount > currentMostLikelyElements.size() - 1) {
												clickAgainCount = -1;
												element = lastSmartElement;
											}
											clickAgainCount++;
											nextSmartElement = currentMostLikelyElements.get(clickAgainCount);
										}
									}
								}
							}
						} else {
							// The topmost hit is only looked up for logging; element becomes null,
							// so the press acts like one on empty space.
							Element debugelem = model.getElementOnTarget(e.getX(), e.getY());

							LOGGER.debug("Nicht erkanntes Element:" + debugelem);
							element = null;
						}
						// Stored after every plain semantic press, whether or not there were
						// candidates, so the next press measures its distance from here.
						lastClick = new Point((int) e.getPoint().x, (int) e.getPoint().y);
					}

				}
			} else {
				// Der Divider wird getoffen
				Divider hitDiv = model.getHitDivider(e.getPoint());
				// A divider drawn on top hides elements beneath it, so the press belongs to the
				// divider. Otherwise the element under the divider still wins.
				if (hitDiv.isDrawOnTop()) {
					// Hier erfahren wir, dass das Divider-Objekt höher liegt als das ElementOnTarget
					// daher wird das ElementOnTarget als nichtgefunden gesetzt.
					// Wenn das ElementOnTarget das darüberliegende ist, nicht an, dass der Divider
					// getroffen wurde.
					element = null;
				} else {
					element = model.getElementOnTarget(e.getX(), e.getY());
				}

			}
			// Commenting is only enabled for basic elements, entities on relations, connectors,
			// modifiers and relations, and only when drawing comments is switched on.
			if (element == null) {
				SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
			} else if (ElementTypes.isBasicElement(element) || ElementTypes.isEntityOnRelation(element)
					|| ElementTypes.isConnector(element) || ElementTypes.isModifier(element)
					|| ElementTypes.isRelation(element)) {
				SeeMeActions.getSeeMeAction("action.Comment")
						.setEnabled(SeeMeContextFactory.getContext().getSeeMeSettings().isDrawingComments());
			} else {
				SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
			}

			// Cleared on each press, so a deferred selection from an earlier gesture is never
			// applied.
			handleElementSelectionStateOnRelease = false;
			if (e.isButton1_Left() || element != null) {
				// Repeated semantic click: a resize knob still arms resizing. A hit element
				// without Ctrl defers the selection to the release.
				if (semanticClickingIsActive && !firstSemanticClick) {
					if (resizeKnobIndex > 0) {
						resizeElementOnDrag = true;
					}
					if (element != null) {
						if (!e.isControlDown()) {
							handleElementSelectionStateOnRelease = true;
						}
					} else {

						// Empty spot: nothing will move. A drag from here spans a rectangle or
						// moves a divider.
						moveEl = false;
						moveAnchorPoint = false;
						moveWayPoint = false;

						if (e.isShiftDown() || smartSelection) {

						} else {

							// If the press lies on a divider, the current selection is saved
							// before deselecting, so mouseDragged can move it together with a
							// divider that was already selected.
							boolean anyDividerHit = false;

							for (Divider div : e.getModel().getDividerList()) {
								if (div.getGeometric().isHit(e.getPoint())) {
									anyDividerHit = true;
								}
							}

							if (!anyDividerHit) {
								model.deselectElements();
							} else {
								elementsSelectedWhenDividerWasHit = new Vector<Element>();
								elementsSelectedWhenDividerWasHit.addAll(model.getAllSelectedElements());
								model.deselectElements();
							}
						}
					}
				} else {
					// Non-semantic or first-semantic path: the knob takes priority over the
					// element; otherwise the selection changes now, unless Ctrl keeps the current
					// selection.
					if (resizeKnobIndex > 0) {
						resizeElementOnDrag = true; // es wird ein ResizeTracker angehängt
					} else {
						if (element != null) {
							if (!e.isControlDown()) // mit Kontrolllock wird aktuelle Auswahl
							// weitergegeben
							{
								// Handles the selection state of the element at position
								// (e.getX() / e.getY(). Also kümmert sich darum, welches Element in Position (e.getX()/e.getY())
								// ausgewählt wird (z.B. wenn hinter einem Element liegende ausgewählt werde sollen)
								handleSelectionStateOfElements(e, model, element);
							}
						} else {
							moveEl = false;
							moveAnchorPoint = false;

							// Wenn kein Divider getroffen wurde bzw. es kein Selektieren von Elementen
							// zwischen einer Verlängerung des Dividers gibt zusätzlich zu denselektieren von Elementen.

							if (e.isShiftDown() || smartSelection) {

							} else {
								boolean anyDividerHit = false;

								for (Divider div : e.getModel().getDividerList()) {
									if (div.getGeometric().isHit(e.getPoint())) {
										anyDividerHit = true;
									}
								}

								if (!anyDividerHit) {
									model.deselectElements();
								} else {
									elementsSelectedWhenDividerWasHit = new Vector<Element>();
									elementsSelectedWhenDividerWasHit.addAll(model.getAllSelectedElements());
									model.deselectElements();
								}
							}
						}
					}
				}
			}

			// Rechte Maustaste ohne Element hit
			if (e.isButton3_Right()) {
				// A right press on empty space that misses every divider clears the selection
				// before the popup is shown in mouseClicked.
				if (element == null && !e.getModel().isDividerHit(e.getPoint())) {
					model.deselectElements();
				}
			}
			model.repaint();
			// On a double click, brooming starts at once: a new broom list and grid step are set
			// up unless brooming is already running, so the drag that follows pushes overlapping
			// elements.
			if (e.getClickCount() > 1) // Doppelklick
			{
				if (!autoBroomed) {

					AutoBroom.createNewList();
					gridstep = AutoBroom.calcGridStep(getGridController());
					// Eingabeelement muss hier selektierbar bleiben -> keine Spezialbehandlung für
					// autoBroom.

				}
				autoBroomed = true;
			}
			// Consumed by this press; only a drag hand-off in mouseDragged sets it again.
			keepCurrentSelection = false;
		}
	}

	/**
	 * Applies a click to the selection and sets the move flags for a later drag. The modifiers
	 * pick the mode: shift or smartSelection toggles elements in the set, Alt alone targets the
	 * owner of a relation point or text container, and a plain click replaces the selection, then
	 * handles preview buttons and single waypoints or anchor points.
	 */
	private void handleSelectionStateOfElements(IDocMouseEvent evt, Model model, Element element) {
		moveEl = false;
		moveAnchorPoint = false;
		moveWayPoint = false;
		if (element == null) {
			model.deselectElements();
		} else {
			// Toggle mode: the clicked element is added or removed without touching the rest of
			// the selection.
			if ((evt.isShiftDown() || smartSelection)) {

				// Alt with shift toggles the parent of a relation point or text container, not the
				// part itself; other element types are left unchanged.
				if (evt.isAltDown()) {
					if (ElementTypes.isRelationPoint(element) || ElementTypes.isTextContainer(element)) {
						if (model.isInSelection(element.getParent())) {
							model.deselectElement(element.getParent());
						} else {
							model.addElement(element.getParent());
						}
					}
				} else {
					// Removing a text container whose parent is selected removes the parent
					// instead, so a click on a name drops its whole owner.
					if (model.isInSelection(element)) {
						if (ElementTypes.isTextContainer(element)) {
							if (model.isInSelection(element.getParent())) {
								model.deselectElement(element.getParent());
							} else {
								model.deselectElement(element);
							}
						} else {
							model.deselectElement(element);
						}
					} else {
						// Adding a text container adds the owner first; a second shift click on
						// the same container, with the owner now selected, adds the container
						// itself.
						if (ElementTypes.isTextContainer(element)) {
							if (model.isInSelection(element.getParent())) {
								model.addElement(element);
							} else {
								model.addElement(element.getParent());
							}
						} else {
							model.addElement(element);
							// A relation is added together with both anchor points and all
							// waypoints, so moving it moves its points too.
							if (ElementTypes.isRelation(element)) {
								model.addElement(((Relation) element).getAnchorPoint1());
								model.addElement(((Relation) element).getAnchorPoint2());
								Iterator<WayPoint> wayPointIterator = ((Relation) element).getWayPoints().iterator();
								while (wayPointIterator.hasNext()) {
									model.addElement(wayPointIterator.next());
								}
							}
						}
					}
				}
			} else if (evt.isAltDown()) {
				// Alt alone: if the owner is already selected, the press just arms moving it;
				// otherwise the owner becomes the only selection. In this branch moveEl stays
				// false when the owner was not selected.
				if (ElementTypes.isRelationPoint(element) || ElementTypes.isTextContainer(element)) {
					if (model.isInSelection(element.getParent())) {
						moveEl = true;
					} else {
						model.deselectElements();
						model.addElement(element.getParent());
					}
				}
			} else {
				// A plain click replaces the selection only when the element is not already
				// selected and no shift set is being kept. Otherwise only the selection history is
				// updated, so a drag moves the existing set.
				if (!model.isInSelection(element) && !mostLikelyIsInSetAfterShift) {
					// Text containers get special handling outside semantic clicking. Containers
					// of the canvas connector and comments are selected directly.
					if (!semanticClickingIsActive && ElementTypes.isTextContainer(element)) {
						if (ElementTypes.isCanvasConnector(element.getParent()) || ElementTypes.isComment(element)) {
							model.setSelectedElement(element);
							lastSelectedElement = currentSelectedElement;
							currentSelectedElement = element;
						} else if (((TextContainer) element).getSpecification().getKey().equals("NAME")
								|| ((TextContainer) element).getSpecification().getKey().equals("CONDITION")
								|| ((TextContainer) element).getSpecification().getKey().equals("UNCERTAINTY")) {
							// NAME, CONDITION and UNCERTAINTY containers alternate with their
							// owner: the first click selects the owner, and a click on the same
							// container while the owner is selected selects the container and
							// deselects the owner.
							if (element.getParent() != null) {
								if (!model.isInSelection(element.getParent())) {
									model.setSelectedElement(element.getParent());
									lastSelectedElement = currentSelectedElement;
									currentSelectedElement = element.getParent();
									lastEvent = currentEvent;
									currentEvent = evt;
									if (model.isInSelection(element)) {
										model.deselectElement(element);
									}
								} else {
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
						} else {
							model.setSelectedElement(element);
							lastSelectedElement = currentSelectedElement;
							currentSelectedElement = element;
							lastEvent = currentEvent;
							currentEvent = evt;
						}
					} else {
						// The usual replace path: dividers are deselected and the element becomes
						// the only selection.
						model.deselectAllDividers();
						// selektiert nur markierte Elemente
						model.setSelectedElement(element);
						lastSelectedElement = currentSelectedElement;
						currentSelectedElement = element;
						lastEvent = currentEvent;
						currentEvent = evt;

						// spez. Behandlung bei markierter Relation
						if (ElementTypes.isRelation(element)) {
							if (model.isInSelection(((Relation) element).getAnchorPoint1().getParent())) {
								model.addElement(((Relation) element).getAnchorPoint1());
							}
							if (model.isInSelection(((Relation) element).getAnchorPoint2().getParent())) {
								model.addElement(((Relation) element).getAnchorPoint2());
							}
							Collection<WayPoint> wp = ((Relation) element).getWayPoints();
							Iterator<WayPoint> wayPointIterator = wp.iterator();
							while (wayPointIterator.hasNext()) {
								model.addElement(wayPointIterator.next());
							}
						}
					}
				} else {
					lastEvent = currentEvent;
					currentEvent = evt;
					lastSelectedElement = currentSelectedElement;
					currentSelectedElement = element;
					mostLikelyIsInSetAfterShift = false;
				}
				// Wenn Buttons im PreviewContainer geklickt werden
				boolean previewCloseOperationDone = false;
				if (ElementTypes.isPreviewContainer(element)) {
					PreviewContainer pc = (PreviewContainer) element;
					// The preview's button rectangles are tested with the event point multiplied
					// by the canvas zoom. For example, at zoom 2 a model point (50,30) is tested
					// as (100,60). Each button hit changes the presentation zoom factor by 0.1.
					if (pc.getZoomButtonBigger().contains((int) (evt.getPoint().x * evt.getCanvas().getZoom()),
							(int) (evt.getPoint().y * evt.getCanvas().getZoom())) && pc.isVisible()) {
						double zf = pc.getPresentation().getZoomfactor();
						zf += 0.1;
						pc.getPresentation().setZoomfactor(zf);
					}
					if (pc.getZoomButtonSmaller().contains((int) (evt.getPoint().x * evt.getCanvas().getZoom()),
							(int) (evt.getPoint().y * evt.getCanvas().getZoom())) && pc.isVisible()) {
						double zf = pc.getPresentation().getZoomfactor();
						zf -= 0.1;
						pc.getPresentation().setZoomfactor(zf);
					}
					if (pc.getCloseButton().contains((int) (evt.getPoint().x * evt.getCanvas().getZoom()),
							(int) (evt.getPoint().y * evt.getCanvas().getZoom())) && pc.isVisible()) {
						pc.setVisible(false);
						previewCloseOperationDone = true;
					}
				}
				// Closing a preview must not start a move on the drag that follows.
				if (!previewCloseOperationDone) {
					moveEl = true;
				}
				// Element verschieben oder markierte Bezierpunkte
				// verschieben
				// Anfassen beim Bezierpunkt
				if (ElementTypes.isWayPoint(element)) {
					if (model.isInSelection(((RelationPoint) element).getRelation())) {
						model.deselectElement(((RelationPoint) element).getRelation());
						model.setSelectedElement(element);
						lastSelectedElement = currentSelectedElement;
						currentSelectedElement = element;
						lastEvent = currentEvent;
						currentEvent = evt;
					}
				}
				// Dedicated point trackers are only used when the pressed point is the single
				// selected element; otherwise the point moves with the set through MoveTracker.
				if (ElementTypes.isWayPoint(element) && model.isInSelection(element) && moveEl) {
					if (model.getAllSelectedElements().size() == 1) {
						moveWayPoint = true; // evtl Unterschied waypoint / anchorpoint behandeln
					}
				}
				// The same single-selection rule as for waypoints.
				if (ElementTypes.isAnchorPoint(element) && model.isInSelection(element) && moveEl) {
					if (model.getAllSelectedElements().size() == 1) {
						moveAnchorPoint = true; // evtl Unterschied waypoint / anchorpoint behandeln
					}
				}
			}
		}
	}

	/**
	 * Handles popups and double-click editing after the press and release have already updated the
	 * selection. It has its own bounce-free lock, independent of the press and release locks.
	 */
	@Override
	public void mouseClicked(IDocMouseEvent e) {

		/* Bounce Free */
		boolean executeHandling = true;
		if (SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeOptionActive()) {
			if (mouseClickedLocked) {
				executeHandling = false;
			} else {
				mouseClickedTimer = new Timer(SeeMeContextFactory.getContext().getSeeMeSettings()
						.getBounceFreeLockTimeMillis(), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						unlockMouseClicked();
					}
				});
				mouseClickedTimer.setRepeats(false);
				mouseClickedLocked = true;
				mouseClickedTimer.start();

			}
		}

		if (executeHandling) {
			// The current selection, not the element under the pointer, decides which popup or
			// editor is shown.
			Collection<Element> hitElementsList = e.getModel().getAllSelectedElements();
			if (hitElementsList != null) {
				// A right click without modifiers or smartSelection shows a popup: for a divider,
				// for the first selected element, or else for the canvas connector.
				if (e.isButton3_Right() && !e.isShiftDown() && !e.isControlDown() && !smartSelection) {
					if (e.getModel().isDividerHit(e.getPoint())) {
						Divider div = e.getModel().getHitDivider(e.getPoint());

						// Clicking a divider outside the selected ones drops the other divider
						// selections first.
						if (!e.getModel().getSelectedDividers().contains(div)) {
							e.getModel().deselectAllDividers();
						}
						div.setSelected(true);

						Point p = e.getMouseEvent().getPoint();

						// The popup position is snapped to the grid along the segment's axis only,
						// so the other coordinate stays as clicked.
						for (DividerSegment divSeg : div.getDividerSegments()) {
							if (divSeg.getGeometric().isHit(new Point2D.Double(p.x, p.y))) {
								// Wenn das Segment vertikal ist, soll das y-Grid genutzt werden
								if (divSeg.isVertical()) {
									p.y = getGridController().griddifyPoint(p).y;
								} else {
									p.x = getGridController().griddifyPoint(p).x;
								}
							}
						}

						// With nothing selected, the elements connected to the divider are
						// selected first, so the popup acts on them.
						if (!hitElementsList.isEmpty()) {
							SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, p, div,
									e.getModel().getAllSelectedElements());
						} else {
							markElementsConnectedToDivider(div);
							SeeMePopupMenu.getInstance().displayDividerPopUpMenu(e, p, div,
									e.getModel().getAllSelectedElements());
						}
					} else if (!hitElementsList.isEmpty()) {
						// The first element in iteration order of the selection gets the popup.
						// Alt swaps a selected text container for its owner.
						Element hitElement = hitElementsList.iterator().next();
						if (e.isAltDown()) {// wenn direktes Textelement (untergeordnetes Element) gewählt wurde
							// der Parent übergben um das Element zu selektieren auf das gelickt wurde
							if (ElementTypes.isTextContainer(hitElement)) {// hitElement ist TextElement
								e.getModel().deselectElement(hitElement);
								hitElement = hitElement.getParent();
								e.getModel().setSelectedElement(hitElement);
								lastSelectedElement = currentSelectedElement;
								currentSelectedElement = element;
							}
						}
						SeeMePopupMenu.getInstance().display(e, hitElement);
					} else {
						SeeMePopupMenu.getInstance().display(e, e.getModel().getCanvasConnector());
					}
				}
				// The left-button branch handles double-click editing when semantic clicking is
				// off, and a single click on a divider otherwise.
				if (e.isButton1_Left()) {
					// Verzweigung, in der Textzeilen und Namen in Elementen bearbeitet werden können.
					if (e.getClickCount() > 1 && !semanticClicking) {

						// Set when the double click newly selects a NAME, CONDITION or UNCERTAINTY
						// container; in that case no editor or waypoint is created by this click.
						boolean doubleclickselection = false;

						Model model = e.getModel();
						element = model.getElementOnTarget(e.getX(), e.getY());
						if (element != null) {
							if (ElementTypes.isTextContainer(element)) {
								// Double-clicking one of these containers leaves only the
								// container selected, with its owner deselected.
								if (((TextContainer) element).getSpecification().getKey().equals("NAME")
										|| ((TextContainer) element).getSpecification().getKey().equals("CONDITION")
										|| ((TextContainer) element).getSpecification().getKey()
												.equals("UNCERTAINTY")) {
									if (!model.isInSelection(element)) {
										model.setSelectedElement(element);
										lastSelectedElement = currentSelectedElement;
										currentSelectedElement = element;
										doubleclickselection = true;
									}
									if (element.getParent() != null) {
										if (model.isInSelection(element.getParent())) {
											model.deselectElement(element.getParent());
										}
									}
								}
							}
						}
						// Otherwise the first selected element decides: a relation gets a new
						// waypoint at the pointer, recorded as an undo step, and anything else
						// opens its editor.
						if (!doubleclickselection) {
							if (!hitElementsList.isEmpty()) {
								Element g = hitElementsList.iterator().next();
								if (ElementTypes.isRelation(g)) {
									// setze Stützpunkt und evtl Anknüpfungspunkt und evtl MouseholeContainer
									IMessage message = getMessageFactory(e.getModel())
											.createCreateRelationWaypointMessage(g, e.getX(), e.getY());
									e.getModel().getMessageController().process(message);
									SeeMeContextFactory.getContext().getUndoRedoManager()
											.createUndoStep(e.getModel());
								} else {
									displayEditDialogForElementOnDoubleClick(g, e);
								}
							}
						}
					} else if (!e.isShiftDown() && !e.isControlDown() && !smartSelection
							&& e.getModel().isDividerHit(e.getPoint())) {
						// A single left click on a divider with an empty selection selects the
						// elements connected to it.
						Divider div = e.getModel().getHitDivider(e.getPoint());
						if (hitElementsList.isEmpty()) {
							markElementsConnectedToDivider(div);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the model selection with a fresh list of the divider's connected elements and
	 * repaints; an empty list clears the selection.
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
	 * Opens the in-place editor that matches the element type. Missing names or conditions are
	 * first created through a message marked as not recorded, so that creation produces no undo
	 * entry of its own. Text containers are checked again at the end, so a text container may
	 * reach both the cardinality branch and the final one.
	 */
	private void displayEditDialogForElementOnDoubleClick(Element elem, IDocMouseEvent e) {
		if (ElementTypes.isBasicElement(elem) || ElementTypes.isBasicModifier(elem)
				|| ElementTypes.isEntityOnRelation(elem)) {
			if (elem.hasName()) {
				InPlaceEditor.createInPlaceEditor(elem.getName().getDisplay());

			} else {
				// Roles get alignment 1 for the default name; every other type gets 0.
				int alignment = 0;
				if (ElementTypes.isRole(elem)) {
					alignment = 1;
				}
				// The name message is built from elem, the element whose name is edited below.
				SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(elem, true,
						BuilderUtil.getDefaultName(elem), alignment, null, false);
				message.setShallBeRecorded(false);
				elem.getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement(elem.getName().getDisplay());
			}
		} else if (ElementTypes.isElementModifier(elem) || ElementTypes.isRelationModifier(elem)) {
			// Modifiers edit their CONDITION; one is created with the localized default text when
			// absent.
			if (elem.getSpecification("CONDITION") != null) {
				InPlaceEditor.createInPlaceEditor(elem.getSpecification("CONDITION").getDisplay());
			} else {
				String newCond = SeeMeResourceGrabber.getText("attributeDialog.newCondition");
				IElementCreationMessage message = getMessageFactory(e.getModel()).createSetConditionMessage(element,
						newCond, null, e.getX(), e.getY(), 0);
				message.setShallBeRecorded(false);
				elem.getModel().getMessageController().process(message);
				InPlaceEditor.createInPlaceEditorForNewElement(elem.getSpecification("CONDITION").getDisplay());
			}
		} else if (ElementTypes.isCardinalityContainerOfElement(elem)
				|| ElementTypes.isCardinalityContainerOfRelation(elem)) {
			TextContainer el = (TextContainer) elem;
			// Only containers keyed CARDINALITY get an editor in this branch.
			if (el.getSpecification().getKey().equals("CARDINALITY")) {
				InPlaceEditor.createInPlaceEditor(el);
			}
		}
		// LINK containers open their link through a message instead of an editor; preview
		// containers get no editor.
		if (ElementTypes.isTextContainer(elem)) {
			TextContainer el = (TextContainer) elem;
			if (el.getSpecification().getKey().equals("LINK")) {
				IMessage message = getMessageFactory(e.getModel()).createShowLinkMessage(el);
				e.getModel().getMessageController().process(message);
			} else if (!ElementTypes.isPreviewContainer(elem)) {
				InPlaceEditor.createInPlaceEditor((TextContainer) elem);
			}
		}
	}

	/**
	 * Each drag step first decides, once per gesture, which divider or segment a left-button drag
	 * on empty space grabs. It then waits until the pointer has moved past moveTreshold before
	 * handing the gesture to a sub-tracker or growing the selection rectangle.
	 */
	@Override
	public void mouseDragged(IDocMouseEvent e) {
		// This un-selecting elements when something new is selected happens here..
		if (e.isButton1_Left() && element == null) {
			// This runs on the first drag step only, because wasDragged is set at the end of every
			// step.
			if (!wasDragged) {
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

				// Grabbing with exactly one divider already selected, without shift or
				// smartSelection, starts from a clean divider selection; the lists above still
				// hold the earlier state.
				if (anySelectedDiv.size() == 1) {
					if (!e.isShiftDown() && !smartSelection) {
						e.getModel().deselectAllDividers();
					}
				}

				// For the divider segment under the pointer: a fully selected divider is moved
				// whole; an unselected divider becomes selected and moved; a partly selected
				// divider moves just the segment when that segment was selected before, and is
				// otherwise selected and moved whole.
				for (Divider div : e.getModel().getDividerList()) {
					if (div.getGeometric().isHit(e.getPoint())) {
						for (DividerSegment divSeg : div.getDividerSegments()) {
							if (divSeg.getGeometric().isHit(e.getPoint())) {
								if (allSelectedDiv.contains(div)) {
									div.setSelected(true);
									dividerSelected = true;
									dividerWasSelectedBefore = true;
									selectedDividerList.add(div);
								} else if (!anySelectedDiv.contains(div)) {
									div.setSelected(true);
									dividerSelected = true;
									selectedDividerList.add(div);
								} else {
									if (selectedDivSeg.contains(divSeg)) {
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
			}
		}

		// Rebuilt on every step, so MoveTracker and DividerMoveTracker get every divider with any
		// selected part, including those selected by the rectangle.
		selectedDividerList = new ArrayList<Divider>();
		for (Divider div : e.getModel().getDividerList()) {
			// Zusammentragen der von der Auswahl betroffenen Dividers
			if (div.isAnySelected()) {
				selectedDividerList.add(div);
			}
		}

		// After a sub-tracker hand-off the feedback is gone; it restarts at the current point so
		// the distance below can be measured.
		if (rectFeedback == null) {
			rectFeedback = new SelectTrackerFeedback();
			rectFeedback.start(e.getPoint());
		}

		// Distance in view coordinates between the raw event point and the feedback start point
		// converted to the view. For example, with a threshold of 3, a 2-pixel jiggle changes
		// nothing apart from setting wasDragged.
		double aktdist = Math.abs(e.getOriginalPoint().distance(e.getCanvas().getTransformation()
				.toView(new Point2D.Double(rectFeedback.getX(), rectFeedback.getY()))));

		// Branch order: resize, then element move, then moving a saved selection with an already
		// selected divider, then divider, then segment, and otherwise the selection rectangle.
		if (aktdist > moveTreshold) {
			if (resizeElementOnDrag) { // Es wird bewegt einem Resize.
				getController().setCurrentTracker(
						new ResizeTracker(getController(), this, e.getModel().getAllSelectedElements(),
								resizeKnobIndex, e));
				keepCurrentSelection = true; // Auswahl behalten
				stopRectFeedback();
			} else {
				// moveEl is only true when the press picked a movable target; anchor-point and
				// waypoint trackers need the single-selection flags set in
				// handleSelectionStateOfElements.
				if (moveEl) { // Es wurde ein Element angeklickt (selektiert). Das soll jetzt bewegt werden.
					if (moveAnchorPoint) {
						getController().setCurrentTracker(new AnchorPointTracker(getController(), this,
								(AnchorPoint) element, e));
					} else if (moveWayPoint) {
						getController().setCurrentTracker(
								new WayPointMoveTracker(getController(), this, (WayPoint) element, e));
					} else {
						// dh dann, wenn ct ausgewählt und dann NAME
						if (variante3 && !semanticClicking && lastSelectedElement != null
								&& currentSelectedElement != null && ElementTypes.isTextContainer(currentSelectedElement)
								&& !ElementTypes.isTextContainer(lastSelectedElement)) {
							// The owner's NAME container must be the current selection, and the
							// owner must still lie under the previous event's position; only then
							// does the owner replace the name in the selection before moving.
							Specifing ss = lastSelectedElement.getSpecification("NAME");
							if (ss != null) {
								TextContainer tc = ss.getDisplay();
								if (tc.equals(currentSelectedElement) && e.getModel()
										.getAllElementOnTarget(lastEvent.getX(), lastEvent.getY())
										.contains(lastSelectedElement)) {
									e.getModel().deselectElements();

									e.getModel().setSelectedElement(lastSelectedElement);

									currentSelectedElement = lastSelectedElement;
								}
							}
						}

						// Every selected element and every touched divider move together.
						MoveTracker moveTracker = new MoveTracker(getController(), this,
								e.getModel().getAllSelectedElements(), selectedDividerList, e);

						getController().setCurrentTracker(moveTracker);
					}
					keepCurrentSelection = true; // verhindern von gewohntem Deselektieren
					stopRectFeedback();
				} else if (dividerWasSelectedBefore && !elementsSelectedWhenDividerWasHit.isEmpty()) {
					e.getModel().setSelectedElements(elementsSelectedWhenDividerWasHit);

					getController()
							.setCurrentTracker(new MoveTracker(getController(), this,
									elementsSelectedWhenDividerWasHit, selectedDividerList, e));
					keepCurrentSelection = true; // Auswahl behalten
					stopRectFeedback();
				} else if (dividerSelected) {
					getController().setCurrentTracker(
							new DividerMoveTracker(getController(), this, selectedDividerList, e));
					keepCurrentSelection = true; // verhindern von gewohntem Deselektieren
					stopRectFeedback();
				} else if (dividerSegmentSelected) {
					getController().setCurrentTracker(new DividerSegmentMoveTracker(getController(), this,
							selectedDividerSegment, e));
					keepCurrentSelection = true; // verhindern von gewohntem Deselektieren
					stopRectFeedback();
				} else { // Es wurde kein Element angeklickt. Das Selektionsrechteck wird aufgespannt
					autoScroll(e);
					rectFeedback.setSecondCorner(e.getPoint());
					rectFeedback.setAutoBroom(autoBroomed);
					e.getModel().repaint();

					Rectangle2D selectionBounds = rectFeedback.getBounds2D();
					// Ctrl or an earlier double click brooms: elements overlapping the rectangle
					// are pushed aside. The broom list and grid step are set up only once per
					// gesture.
					if (e.isControlDown() || autoBroomed) {
						if (!autoBroomed) {
							AutoBroom.createNewList();
							gridstep = AutoBroom.calcGridStep(getGridController());
						}

						AutoBroom.moveOverlappingElements(e.getModel(), selectionBounds, getGridController(), emptyList,
								gridstep, new ArrayList(), new ArrayList());

						autoBroomed = true;
					}
					// Without shift or smartSelection, the rectangle replaces the selection. With
					// them, it adds to the selection.
					if (!e.isShiftDown() && !smartSelection) {
						e.getModel().deselectElements();
						e.getModel().deselectAllDividers();
					}
					// Elements and dividers inside the rectangle are selected.
					e.getModel().selectElements(selectionBounds);
					e.getModel().selectDividers(selectionBounds);
				}
			}
		}
		// Marks the gesture as a drag, so the release skips divider click handling.
		wasDragged = true;
	}

	/**
	 * Completes the gesture: divider toggling for a plain left click on empty space, enabling the
	 * delete and connect actions, finishing any broom, applying the deferred smart selection, and
	 * clearing the rectangle.
	 */
	@Override
	public void mouseReleased(IDocMouseEvent e) {

		/* Bounce Free */
		boolean executeHandling = true;
		if (SeeMeContextFactory.getContext().getSeeMeSettings().getBounceFreeOptionActive()) {
			if (mouseReleasedLocked) {
				executeHandling = false;
			} else {
				mouseReleasedTimer = new Timer(SeeMeContextFactory.getContext().getSeeMeSettings()
						.getBounceFreeLockTimeMillis(), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						unlockMouseReleased();
					}
				});
				mouseReleasedTimer.setRepeats(false);
				mouseReleasedLocked = true;
				mouseReleasedTimer.start();
			}
		}

		if (executeHandling) {

			// Divider clicks are only handled when the press picked no element and there was no
			// drag; a drag already handled dividers in mouseDragged.
			if (e.isButton1_Left() && element == null && !wasDragged) {
				ArrayList<Divider> anySelectedDiv = new ArrayList<Divider>();
				ArrayList<Divider> allSelectedDiv = new ArrayList<Divider>();
				ArrayList<DividerSegment> selectedDivSeg = new ArrayList<DividerSegment>();

				// With nothing selected, delete is disabled here; it is enabled again below if any
				// divider remains selected.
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
					// The earlier divider state is recorded before this loop clears it, so the
					// loop below can toggle relative to it.
					if (!e.isShiftDown() && !smartSelection) {
						div.setSelected(false);
					}
				}

				// For the segment under the pointer, without shift: clicking a fully selected
				// divider selects just that segment; an unselected divider becomes fully selected;
				// a partly selected divider becomes fully selected when the clicked segment was
				// selected, or else gets the segment selected. With shift or smartSelection, a
				// click on an already selected divider deselects it.
				for (Divider div : e.getModel().getDividerList()) {

					if (div.getGeometric().isHit(e.getPoint())) {

						if (!e.isShiftDown() && !smartSelection) {
							e.getModel().deselectElements();
						}

						for (DividerSegment divSeg : div.getDividerSegments()) {
							if (divSeg.getGeometric().isHit(e.getPoint())) {
								if (allSelectedDiv.contains(div)) {
									if (!e.isShiftDown() && !smartSelection) {
										divSeg.setSelected(true);
									} else {
										div.setSelected(false);
									}

								} else if (!anySelectedDiv.contains(div)) {
									div.setSelected(true);

								} else {
									if (selectedDivSeg.contains(divSeg)) {
										if (!e.isShiftDown() && !smartSelection) {
											div.setSelected(true);
										} else {
											div.setSelected(false);
										}

									} else {
										if (!e.isShiftDown() && !smartSelection) {
											divSeg.setSelected(true);

										} else {
											div.setSelected(false);
										}
									}
								}
							}
						}
					}
				}
			}

			// Delete applies to selected dividers as well as to elements.
			if (e.getModel().isAnyDividerSelected()) {
				SeeMeActions.getSeeMeAction("action.Delete").setEnabled(true);
			}
			// The connect and disconnect actions track the selection after every handled release.
			SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(substitutionPossible(e));
			SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(unsubstitutionPossible(e));

			// If brooming took place during the gesture, the final broom message is recorded
			// here and autoBroomed is cleared.
			// Automatische Anordnung deaktivieren
			if (autoBroomed) {
				// When anything was broomed, one final broom message is recorded, and the text for
				// the broom is appended to that message's description at the recorder's current
				// index.
				if (!AutoBroom.getBroomedElements().isEmpty()) {
					AutoBroom.makeFinalBroomMessage(e.getModel());
					int index = e.getModel().getMessageRecorder().getCurrentIndex();
					String description = e.getModel().getMessageRecorder().getDescriptionOfMessageAtIndex(index);
					description = description.concat(" " + SeeMeResourceGrabber.getText("broom.withBroom"));
					e.getModel().getMessageRecorder().setDescriptionOfMessageAtIndex(description, index);
				}
				autoBroomed = false;
			}
			autoBroomed = false;
			// Deferred selection from a repeated semantic click; a null nextSmartElement clears
			// the selection.
			if (handleElementSelectionStateOnRelease) {
				element = nextSmartElement;
				handleSelectionStateOfElements(e, e.getModel(), nextSmartElement);
			}
			stopRectFeedback();
			// Canvas neu zeichnen
			e.getModel().repaint();
		}
	}

	/**
	 * Sets the hover cursor. It uses local copies of the knob index and element, so moving the
	 * mouse never changes the state of the pressed gesture.
	 */
	@Override
	public void mouseMoved(IDocMouseEvent e) {
		// Cursor numbers are the controller's cursor ids
		int cursor = 0;
		int resizeKnobIndex = e.getModel().getResizeKnobHitIndex(e.getX(), e.getY());
		Element element = e.getModel().getElementOnTarget(e.getX(), e.getY());
		if (element != null) {
			// A knob on an element that refuses that resize counts as no knob.
			if (!element.isResizeable(0.0, 0.0, resizeKnobIndex)) {
				resizeKnobIndex = 0;
			}
		}
		// Knob index n and n+4 share one cursor id.
		switch (resizeKnobIndex) {
		case 0:
			if (element != null) {
				if (e.getModel().isInSelection(element)) {
					// A selected, movable element under the pointer gets cursor 1. A relation
					// point whose relation is also selected keeps cursor 0.
					if (element.isHit(e.getPoint())) {
						if (ElementTypes.isRelationPoint(element)) {
							if (e.getModel().isInSelection(((RelationPoint) element).getRelation())) {
								cursor = 0;
							} else {
								cursor = 1;
							}
						} else if (element.isMoveable(0.0, 0.0)) {
							cursor = 1;
						}
					} else {
						cursor = 0;
					}
				}
			}
			break;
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
		}
		// In semantic clicking, the default cursor is replaced by its own id.
		if (cursor == 0) {
			if (semanticClicking) {
				cursor = 23;
			}
		}
		getController().setCanvasCursor(cursor);
	}

	/**
	 * Safe to call repeatedly; it also clears the field, so mouseDragged knows to start a new
	 * rectangle.
	 */
	private void stopRectFeedback() {
		if (rectFeedback != null) {
			rectFeedback.stop();
		}
		rectFeedback = null;
	}

	/**
	 * True only with exactly two selected elements when some visible, non-substitution relation
	 * has its two anchor points on selected elements.
	 */
	private boolean substitutionPossible(IDocMouseEvent e) {
		boolean substitution = false;
		if (e.getModel().getAllSelectedElements().size() == 2) {
			for (Relation rel : e.getModel().getAllRelations()) {
				if (e.getModel().getAllSelectedElements().contains(rel.getAnchorPoint1().getParent())
						&& e.getModel().getAllSelectedElements().contains(rel.getAnchorPoint2().getParent())
						&& !ElementTypes.isSubstitutionRelation(rel) && rel.isVisible()) {
					substitution = true;
					break;
				}
			}
		}
		return substitution;
	}

	/**
	 * True as soon as any selected element is a substitution relation.
	 */
	private boolean unsubstitutionPossible(IDocMouseEvent e) {
		boolean unsubstitution = false;
		for (Element el : e.getModel().getAllSelectedElements()) {
			if (ElementTypes.isSubstitutionRelation(el)) {
				unsubstitution = true;
				break;
			}
		}
		return unsubstitution;
	}

	// TODO: anpassen ans Modell, nur EntityElement-Elemente, in der Reihenfolge bearbeiten, wie sie geklickt werden
	// müssen

	private Vector<Element> getMostLikelyElements(Point2D.Double point, IDocMouseEvent e) {
		// Liste mit allen infrage kommenden Elementen
		Vector<Element> mostLikelyElements = new Vector<Element>();
		// Collects the visible elements, other than the canvas connector, that the hit circle
		// around point touches, sorted into buckets by type. Each bucket is ranked by
		// bringElementsInOrderForClickAgain, and the buckets are appended in a fixed order, from
		// comments first to names last, so types earlier in that order are offered first.
		Model model = e.getModel();
		List<Element> elements = model.getAllVisibleElements();

		// Die mit Rechteck zu vergleichende Ellipse, welche den Bereich eines angeklickten Punktes beschreibt.

		Ellipse2D.Double oval = new Ellipse2D.Double(point.getX() - hitSize / 2, point.getY() - hitSize / 2, hitSize,
				hitSize);

		// The circle spans hitSize/2 = 12 units left and up from point and 25 units across. For
		// example, (100,100) gives the box from 88 to 113 on both axes. Most tests compare it with
		// the integer-truncated bounds of the element.
		Vector<Element> names = new Vector<Element>();
		Vector<Element> comments = new Vector<Element>();
		Vector<Element> attributes = new Vector<Element>();
		Vector<Element> innerMouseholesOfAnchorPoint = new Vector<Element>();
		Vector<Element> innerMouseholes = new Vector<Element>();
		Vector<Element> segmentLines = new Vector<Element>();
		Vector<Element> connectors = new Vector<Element>();
		Vector<Element> relationPoints = new Vector<Element>();
		Vector<Element> relations = new Vector<Element>();
		Vector<Element> mouseholes = new Vector<Element>();
		Vector<Element> modifiers = new Vector<Element>();
		Vector<Element> entityOnRelation = new Vector<Element>();
		Vector<Element> basicElements = new Vector<Element>();
		Vector<Element> links = new Vector<Element>();
		Vector<Element> previewContainer = new Vector<Element>();
		// Iteration über die Elemente
		for (Element el : elements) {
			// A single element can match more than one of the checks below, for example as an
			// attribute and as a cardinality container.
			if (!ElementTypes.isCanvasConnector(el)) {
				if (ElementTypes.isTextContainer(el)) {
					// Attribute-like containers are matched by specification type; the other text
					// checks use the key.
					if (((TextContainer) el).getSpecification().getType().equals("SEEMEATTRIBUTE")
							|| ((TextContainer) el).getSpecification().getType().equals("CARDINALITY")
							|| ((TextContainer) el).getSpecification().getType().equals("CONDITION")
							|| ((TextContainer) el).getSpecification().getType().equals("UNCERTAINTY")) {
						if (oval.intersects(new Rectangle((int) el.getBounds().getX(), (int) el.getBounds().getY(),
								(int) el.getBounds().getWidth(), (int) el.getBounds().getHeight()))) {
							attributes.add((TextContainer) el);
						}
					}
				}
				// Anfassen bei cardinalityContainer
				if (ElementTypes.isCardinalityContainerOfElement(el) || ElementTypes.isCardinalityContainerOfRelation(el)) {
					if (oval.intersects(new Rectangle((int) el.getBounds().getX(), (int) el.getBounds().getY(),
							(int) el.getBounds().getWidth(), (int) el.getBounds().getHeight()))) {
						attributes.add(el);
					}
				}
				if (ElementTypes.isTextContainer(el)) {
					if (((TextContainer) el).getSpecification().getKey().equals("COMMENT")) {
						if (oval.intersects(new Rectangle((int) el.getBounds().getX(), (int) el.getBounds().getY(),
								(int) el.getBounds().getWidth(), (int) el.getBounds().getHeight()))) {
							comments.add((TextContainer) el);
						}
					}
				}
				if (ElementTypes.isPreviewContainer(el)) {
					if (((TextContainer) el).getSpecification().getKey().equals("PREVIEW")) {
						if (oval.intersects(new Rectangle((int) el.getBounds().getX(), (int) el.getBounds().getY(),
								(int) el.getBounds().getWidth(), (int) el.getBounds().getHeight()))) {
							previewContainer.add((TextContainer) el);
						}
					}
				}
				// Inner mouseholes of anchor points are checked before connectors, so such an
				// element is counted only in the first bucket.
				if (ElementTypes.isInnerMouseholeOfAnchorPoint(el)) {
					if (oval.intersects(new Rectangle((int) el.getBounds().getX(), (int) el.getBounds().getY(),
							(int) el.getBounds().getWidth(), (int) el.getBounds().getHeight()))) {
						innerMouseholesOfAnchorPoint.add((InnerMouseholeOfAnchorpoint) el);
					}
				} else if (ElementTypes.isConnector(el)) {
					if (oval.intersects(new Rectangle((int) el.getX(), (int) el.getY(), (int) el.getWidth(),
							(int) el.getHeight()))) {
						connectors.add((Connector) el);
					}
				}
				// Wenn es keine verlängerte Segmentlinie ist
				if (ElementTypes.isSegmentLine(el)) {
					Segment seg = (Segment) el;
					// A horizontal segment lying on its parent's bottom edge, after rounding, is
					// skipped. For example, a segment at y 120.4 with parent bottom 120.2 is left
					// out.
					if (Math.round(seg.getY()) != Math
							.round(seg.getParent().getBounds().getY() + seg.getParent().getBounds().getHeight())) {
						if (oval.intersects(new Rectangle((int) seg.getBounds().getX(),
								(int) seg.getBounds().getY(), (int) seg.getBounds().getWidth(),
								(int) seg.getBounds().getHeight()))) {
							segmentLines.add(seg);
						}
					}
				}
				if (ElementTypes.isVerticalSegmentLine(el)) {
					VerticalSegment seg = (VerticalSegment) el;
					if (oval.intersects(new Rectangle((int) seg.getBounds().getX(), (int) seg.getBounds().getY(),
							(int) seg.getBounds().getWidth(), (int) seg.getBounds().getHeight()))) {
						segmentLines.add(seg);
					}
				}
				// Else Iff: RelationPoint und nicht Relation
				if (ElementTypes.isRelationPoint(el)) {
					// Relation points count only when their position lies inside the circle, not
					// when their bounds just touch it.
					RelationPoint relPoint = (RelationPoint) el;
					if (oval.contains(new Point2D.Double(relPoint.getX(), relPoint.getY()))) {
						relationPoints.add(el);
					}
				} else if (ElementTypes.isRelation(el)) {
					// Else Iff: Relation
					Relation rel = (Relation) el;
					// Relations count when their path crosses the circle's bounding square.
					if (rel.getIntersectionPointsWithRectangle(oval.getBounds()).size() > 0) {
						relations.add(rel);
					}
				} else if (ElementTypes.isInnerMousehole(el)) {
					if (oval.intersects(new Rectangle((int) el.getBounds().getX(), (int) el.getBounds().getY(),
							(int) el.getBounds().getWidth(), (int) el.getBounds().getHeight()))) {
						innerMouseholes.add((InnerMousehole) el);
					}
				} else if (ElementTypes.isMousehole(el)) {
					if (oval.intersects(new Rectangle((int) el.getX(), (int) el.getY(), (int) el.getWidth(),
							(int) el.getHeight()))) {
						mouseholes.add((VaguenessMousehole) el);
					}
				} else if (ElementTypes.isRelationModifier(el) || ElementTypes.isElementModifier(el)) {
					if (oval.intersects(new Rectangle((int) el.getX(), (int) el.getY(), (int) el.getWidth(),
							(int) el.getHeight()))) {
						modifiers.add((Modifier) el);
					}
				} else if (ElementTypes.isEntityOnRelation(el)) {
					if (oval.intersects(new Rectangle((int) el.getX(), (int) el.getY(), (int) el.getWidth(),
							(int) el.getHeight()))) {
						entityOnRelation.add((EntityOnRelation) el);
					}
				} else if (ElementTypes.isBasicModifier(el)) {
					if (oval.intersects(new Rectangle((int) el.getX(), (int) el.getY(), (int) el.getWidth(),
							(int) el.getHeight()))) {
						modifiers.add((BasicModifier) el);
					}
				} else if (ElementTypes.isBasicElement(el)) {
					if (oval.intersects(new Rectangle((int) el.getX(), (int) el.getY(), (int) el.getWidth(),
							(int) el.getHeight()))) {
						basicElements.add((BasicElement) el);
					}
				}

				// Only NAME containers are gathered here, so names rank last.
				if (ElementTypes.isTextContainer(el)) {
					if (((TextContainer) el).getSpecification().getKey().equals("NAME")) {
						// Test, ob das graphische Element von der möglichen zu klicken Ellipse getroffen wird
						if (oval.intersects(new Rectangle((int) el.getBounds().getX(), (int) el.getBounds().getY(),
								(int) el.getBounds().getWidth(), (int) el.getBounds().getHeight()))) {
							names.add((TextContainer) el);
						}
					}
				} else if (ElementTypes.isTextContainer(el)) {
					if (((TextContainer) el).getSpecification().getKey().equals("LINK")) {
						if (oval.intersects(new Rectangle((int) el.getX(), (int) el.getY(), (int) el.getWidth(),
								(int) el.getHeight()))) {
							links.add((TextContainer) el);
						}
					}
				}
			}
		}

		// Fixed priority order of the buckets: comments, previews, attributes, inner mouseholes of
		// anchor points, links, connectors, modifiers, relation points, segment lines, relations,
		// inner mouseholes, mouseholes, entities on relations, basic elements, names.
		if (comments.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(comments, oval));
		}
		if (previewContainer.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(previewContainer, oval));
		}
		if (attributes.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(attributes, oval));
		}
		if (innerMouseholesOfAnchorPoint.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(innerMouseholesOfAnchorPoint, oval));
		}
		if (links.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(links, oval));
		}
		if (connectors.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(connectors, oval));
		}
		if (modifiers.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(modifiers, oval));
		}
		if (relationPoints.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(relationPoints, oval));
		}
		if (segmentLines.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(segmentLines, oval));
		}
		if (relations.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(relations, oval));
		}
		if (innerMouseholes.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(innerMouseholes, oval));
		}
		if (mouseholes.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(mouseholes, oval));
		}
		if (entityOnRelation.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(entityOnRelation, oval));
		}
		if (basicElements.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(basicElements, oval));
		}
		if (names.size() > 0) {
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(names, oval));
		}

		// The topmost hit gets a fixed place when it is a text container: it is moved directly
		// behind its parent. If the parent is not a candidate, indexOf returns -1 and the
		// container goes to index 0.
		Element direktGetroffenesElement = model.getElementOnTarget(point.x, point.y);
		if (direktGetroffenesElement != null) {

			if (ElementTypes.isTextContainer(direktGetroffenesElement)) {
				Element parentDesDirektGetroffenen = direktGetroffenesElement.getParent();
				// The container is removed before the position is computed, so the index refers to
				// the list without it.
				mostLikelyElements.remove(direktGetroffenesElement);

				// muss als nächstes hinter der Parent hinzugefügt werde
				mostLikelyElements.add(mostLikelyElements.indexOf(parentDesDirektGetroffenen) + 1,
						direktGetroffenesElement);
			}
		}
		return mostLikelyElements;
	}

	/**
	 * Insertion sort from highest to lowest ranking value. Each element is placed before the first
	 * entry with a strictly lower value, so equal values keep their input order. For example,
	 * values 1,3,2 give [1], then [3,1], then [3,2,1].
	 */
	private Vector<Element> bringElementsInOrderForClickAgain(Vector<Element> elements, Ellipse2D oval) {
		Vector<Element> resultElements = new Vector<Element>();
		for (Element tmp : elements) {
			if (resultElements.size() == 0) {
				resultElements.add(tmp);
			} else {
				boolean done = false;
				for (Element tmp2 : resultElements) {
					// Both values are recomputed at each comparison by walking up the parent
					// chain.
					int edv = getEDValue(getDepthOfEmbedding(tmp), getDistanceToElementCenter(tmp, oval));
					int edv2 = getEDValue(getDepthOfEmbedding(tmp2), getDistanceToElementCenter(tmp2, oval));
					if (edv > edv2) {
						resultElements.add(resultElements.indexOf(tmp2), tmp);
						done = true;
						break;
					}
				}
				// An element no higher than any entry goes to the end.
				if (!done) {
					resultElements.add(tmp);
				}
			}
		}
		return resultElements;
	}

	/**
	 * The ranking value returned is the embedding depth, so deeper nested elements come first.
	 */
	private int getEDValue(int tiefe, int distance) {
		int tmp = tiefe;
		return tmp;
	}

	/**
	 * Distance from the center of the element's bounds, truncated to an int.
	 */
	private int getDistanceToElementCenter(Element element, Point point) {
		return (int) new Point2D.Double(element.getBounds().getCenterX(), element.getBounds().getCenterY())
				.distance(point);
	}

	// Für eine Kreisform, also Ellipse2D aus AWT
	private int getDistanceToElementCenter(Element element, Ellipse2D oval) {
		// The circle's center is truncated to integer coordinates before measuring.
		return getDistanceToElementCenter(element, new Point((int) oval.getCenterX(), (int) oval.getCenterY()));
	}

	// TODO: auch Depths in Elementen eine Liste erstellen und sich merken, ob schieon
	// darüber komputiert wurde?
	private int getDepthOfEmbedding(Element element) {
		// Counts the steps up the parent chain; an element without a parent has depth 0.
		int tiefe = 0;
		while (element.hasParent()) {
			element = element.getParent();
			tiefe++;
		}
		return tiefe;
	}

	/**
	 * To enable the mousePressed again
	 */
	private void unlockMousePressed() {
		// Called only from the press timer's callback.
		mousePressedLocked = false;
	}

	/**
	 * To enable the mouseClicked again
	 */
	private void unlockMouseClicked() {
		// Called only from the click timer's callback.
		mouseClickedLocked = false;
	}

	/**
	 * To enable the mouseReleased again
	 */
	private void unlockMouseReleased() {
		// Called from the release timer, and also from the press timer when presses are set to
		// lock releases.
		mouseReleasedLocked = false;
	}

}
