/*
 * Turns mouse presses, releases, clicks, drags and moves on the model canvas into selection
 * changes, popup menus, in-place editing, and hand-offs to move, resize and divider trackers.
 * mousePressed picks the element a press refers to. Shift, right-button and smartSelection presses
 * take the element the model reports under the pointer. Plain presses use a ranked candidate list
 * from getMostLikelyElements, which repeated presses near the same spot step through. The press
 * then either applies handleSelectionStateOfElements at once or leaves it for mouseReleased.
 * mouseDragged reads flags set during the press to decide which tracker the controller switches to
 * once the pointer passes the move threshold; otherwise it draws a selection rectangle. Press,
 * release and click can each be locked for a configured time after firing, so that bounced events
 * are ignored.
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

public class SemanticTracker extends Tracker {
	private final static Logger LOGGER = Logger.getLogger(SemanticTracker.class);

	/**
	 * Enables the label-to-owner swap in mouseDragged; it starts false and is only read here.
	 */
	boolean variante3 = false;
	/**
	 * A two-step selection history that is shifted each time an element is selected; mouseDragged
	 * compares the two entries to detect a step from an element to its own name label.
	 */
	Element lastSelectedElement = null;
	Element currentSelectedElement = null;
	/**
	 * The event of the selection before the current one, kept alongside currentEvent so
	 * mouseDragged can hit-test the earlier location again.
	 */
	IDocMouseEvent lastEvent;

	// BOUNCE FREE OPTION STUFF START

	/** the time the editor is locked in ms */
	protected static final int BOUNCE_FREE_DELAY = 200;

	/**
	 * Timer that unlocks mousePressed
	 */
	protected Timer mousePressedTimer;

	/** Is true, if mousePressed is locked */
	protected boolean mousePressedLocked = false;

	/**
	 * Timer that unlocks mouseReleased
	 */
	protected Timer mouseReleasedTimer;

	/** Is true, if mouseReleased is locked */
	protected boolean mouseReleasedLocked = false;

	/**
	 * Timer that unlocks mouseClicked
	 */
	protected Timer mouseClickedTimer;

	/** Is true, if mouseClicked is locked */
	protected boolean mouseClickedLocked = false;
	/**
	 * Cursor codes passed to the controller. CURSOR_SELECT is only an internal marker, which
	 * mouseMoved replaces with CURSOR_DEFAULT before setting the cursor.
	 */
	private final static int CURSOR_MOVE = 1;
	private final static int CURSOR_DEFAULT = 23;

	private final static int CURSOR_SELECT = 0;

	/** definiert, ob automatisch mehrere Elemente felxibel selektierbar werden */
	public boolean smartSelection = false;
	/**
	 * These flags are set in mousePressed and handleSelectionStateOfElements and read by
	 * mouseDragged to choose between MoveTracker, AnchorPointTracker, WayPointMoveTracker and
	 * ResizeTracker. moveEl is true at every press and is cleared when the press hits empty space.
	 */
	private boolean moveEl;
	private boolean moveAnchorPoint;
	private boolean moveWayPoint;
	private boolean resizeElementOnDrag;
	/**
	 * Set true whenever mouseDragged hands over to another tracker, and cleared at the end of the
	 * next press. While it is true, that press places the click-again index at the dragged element
	 * instead of restarting the cycle and skips click-again stepping.
	 */
	private boolean keepCurrentSelection = false;
	/**
	 * Remembers that the previous press used Shift or smartSelection. If the next plain press has
	 * a candidate that is already selected, candidate cycling is skipped and
	 * mostLikelyIsInSetAfterShift is set, so the multi-selection survives.
	 */
	private boolean lastSelectionWasShiftDown = false;
	/**
	 * Consumed and reset by handleSelectionStateOfElements, which then treats the element as
	 * already selected and leaves the selection untouched.
	 */
	private boolean mostLikelyIsInSetAfterShift = false;
	/**
	 * Index of the selected resize knob if a resize loop is active.
	 */
	int resizeKnobIndex = 0;

	/**
	 * The element chosen by the current press. Null means empty canvas or a divider drawn on top;
	 * that disables moving and leads to rectangle selection or divider handling.
	 */
	private Element element;

	/**
	 * Set on the first drag event from the divider selection state; they decide between
	 * DividerMoveTracker and DividerSegmentMoveTracker.
	 */
	private boolean dividerSelected, dividerSegmentSelected;

	/**
	 * Set by every drag event and cleared on each press; mouseReleased uses it to tell a plain
	 * click from the end of a drag.
	 */
	private boolean wasDragged;

	/**
	 * The dividers passed to MoveTracker or DividerMoveTracker. It is created empty on each press
	 * and rebuilt from the model's selected dividers on every drag event.
	 */
	List<Divider> selectedDividerList;

	/**
	 * The element selection saved when a press on a divider cleared it, so mouseDragged can
	 * restore it and move those elements together with the dividers.
	 */
	Vector<Element> elementsSelectedWhenDividerWasHit;

	DividerSegment selectedDividerSegment;

	/**
	 * True when the divider or segment being dragged was already selected before the drag began.
	 */
	private boolean dividerWasSelectedBefore;

	// Experimentell:
	private int hitSize = 25;
	/**
	 * The minimum distance the pointer must travel before a drag starts a tracker or a rectangle.
	 * It is loaded from the settings on every press and is -1 before the first press, so any
	 * distance passes.
	 */
	private int moveTreshold = -1;

	/**
	 * Index into currentMostLikelyElements of the candidate that the next release selects. It runs
	 * one step past the last index, which selects nothing, and then wraps back to 0.
	 */
	private int clickAgainCount = 0;
	/**
	 * True when the current press goes through candidate cycling. firstSemanticClick marks a press
	 * away from the previous one; such a press selects at once instead of on release.
	 */
	private boolean semanticClickingIsActive = false;
	private boolean firstSemanticClick = false;
	/**
	 * When mousePressed sets this, mouseReleased applies handleSelectionStateOfElements to
	 * nextSmartElement.
	 */
	private boolean handleElementSelectionStateOnRelease = false;
	/**
	 * nextSmartElement is the candidate to select on release and becomes null after cycling past
	 * the end. lastSmartElement keeps its earlier value so the wrap can restore element.
	 */
	private Element nextSmartElement = null;
	private Element lastSmartElement = null;
	/**
	 * The location of the last plain press. A new press inside a 20-unit circle centred on it
	 * counts as a click again.
	 */
	private Point lastClick;
	/**
	 * The candidate list of the first press at the current spot; click-again presses reuse it
	 * instead of computing it again.
	 */
	Vector<Element> currentMostLikelyElements;
	private IDocMouseEvent currentEvent;

	/**
	 * Read only by the variante3 condition in mouseDragged, which needs it to be false.
	 */
	private static boolean semanticClicking = false;

	// Ende Experimentell

	private SelectTrackerFeedback rectFeedback;

	protected SemanticTracker(Controller aController) {
		super(aController);
	}

	/**
	 * Chooses the element this press refers to and sets the flags that mouseReleased and
	 * mouseDragged act on. The steps run in order: bounce lock, reset of per-press state, element
	 * choice by one of three routes (divider hit, modified or right press, plain candidate
	 * cycling), Comment action update, and then immediate or deferred selection.
	 */
	@Override
	public void mousePressed(IDocMouseEvent e) {
		boolean executeHandling = true;

		// With the bounce-free option on, an unlocked press is handled and starts a one-shot timer
		// that locks later presses for the configured time. If the settings say so, releases are
		// locked too, and the same timer unlocks both.
		if (SeeMeContextFactory.getContext().getSeeMeSettings()
				.getBounceFreeOptionActive()) {
			if (this.mousePressedLocked) {
				executeHandling = false;
			} else {
				this.mousePressedTimer = new Timer(SeeMeContextFactory
						.getContext().getSeeMeSettings()
						.getBounceFreeLockTimeMillis(), new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent ae) {
								unlockMousePressed();
								if (SeeMeContextFactory.getContext()
										.getSeeMeSettings()
										.getBounceFreeOptionMousePressedLocksMouseReleased()) {
									unlockMouseReleased();
								}
							}
						});

				// Without setRepeats(false) the timer would keep firing; with it, each handled
				// press locks for exactly one delay.
				this.mousePressedTimer.setRepeats(false);
				if (SeeMeContextFactory.getContext().getSeeMeSettings()
						.getBounceFreeOptionMousePressedLocksMouseReleased()) {
					this.mouseReleasedLocked = true;
				}
				this.mousePressedLocked = true;
				this.mousePressedTimer.start();
			}
		}
		if (executeHandling) {
			// Reset per-press state before choosing the element, because the later branches set
			// only some of these flags.
			this.moveEl = true;
			this.moveTreshold = SeeMeContextFactory.getContext()
					.getSeeMeSettings().getMoveTreshold();
			this.elementsSelectedWhenDividerWasHit = new Vector<Element>();
			this.selectedDividerList = new ArrayList<Divider>();
			this.selectedDividerSegment = null;
			this.dividerSelected = false;
			this.dividerSegmentSelected = false;
			this.dividerWasSelectedBefore = false;
			this.wasDragged = false;
			this.resizeElementOnDrag = false;

			// The feedback is anchored at the press point; mouseDragged measures the move
			// threshold from its start corner.
			rectFeedback = new SelectTrackerFeedback();
			rectFeedback.start(e.getPoint());

			Model model = e.getModel();
			// A positive knob index means the press is on a resize handle; the drag then starts a
			// ResizeTracker instead of moving anything.
			resizeKnobIndex = model.getResizeKnobHitIndex(e.getX(), e.getY());

			this.firstSemanticClick = false;

			if (!model.isDividerHit(e.getPoint())) {

				// Falls keine Shift-Togglings oder Bögen gemalt werden,
				// SemanticTracking aktivieren:
				if (!(e.isShiftDown() || e.isButton3_Right() || smartSelection)) {
					this.semanticClickingIsActive = false;

					// The candidates are ordered by element kind and nesting depth; an empty list
					// means nothing lies close enough to the point.
					if (getMostLikelyElements(e.getPoint(), e) // probiert
																// verschiedene
																// geometrische
																// Hittests der
																// verschiedenen
																// Elemente aus.
							.size() > 0) {
						if (lastClick == null)
							lastClick = new Point(0, 0);
						boolean continueSelection = true;
						// After a Shift press, a plain press on something already selected sets
						// continueSelection to false. semanticClickingIsActive then stays false,
						// so handleSelectionStateOfElements runs at once with
						// mostLikelyIsInSetAfterShift set and keeps the multi-selection.
						if (lastSelectionWasShiftDown) {
							lastSelectionWasShiftDown = false;
							boolean containsOne = false;
							for (Element el : this.getMostLikelyElements(
									e.getPoint(), e)) {
								if (model.getAllSelectedElements().contains(el))
									containsOne = true;
							}
							continueSelection = !containsOne;
							this.mostLikelyIsInSetAfterShift = containsOne;
						}
						if (continueSelection) {
							this.semanticClickingIsActive = true;
							// The ellipse is 20 by 20 and centred on lastClick, so a press within
							// 10 units of the previous plain press is a click again. lastClick
							// starts at (0,0).
							Ellipse2D.Double trefferkreis = new Ellipse2D.Double(
									lastClick.x - 10, lastClick.y - 10, 20, 20);

							if (!trefferkreis.contains(e.getPoint())) {
								this.firstSemanticClick = true;
								// If any candidate is already selected, element becomes the last
								// such candidate in list order.
								boolean keepSelectionBySameElementPressed = false;
								for (Element el : this.getMostLikelyElements(
										e.getPoint(), e)) {
									if (model.getAllSelectedElements()
											.contains(el)) {
										keepSelectionBySameElementPressed = true;
										this.element = el;
									}
								}
								this.currentMostLikelyElements = getMostLikelyElements(
										e.getPoint(), e);
								// A press on an already selected candidate is treated like a click
								// again, and the release selects nextSmartElement. Example: with
								// candidates [A, B, C] and A selected, the index is 0,
								// clickAgainCount becomes 1 and the release selects B. With B
								// selected the index is 1, which is not 0, so clickAgainCount
								// stays 0 and the release selects A.
								if (keepSelectionBySameElementPressed
										&& currentMostLikelyElements
												.contains(element)) {
									this.firstSemanticClick = false;
									int currentCAindex = this.currentMostLikelyElements
											.indexOf(element);
									this.clickAgainCount = 0;
									if (currentCAindex == clickAgainCount
											&& this.currentMostLikelyElements
													.size() > 1) {
										this.clickAgainCount++;
									}
									nextSmartElement = this.currentMostLikelyElements
											.get(this.clickAgainCount);
								} else {
									// After a drag was handed to another tracker, the cycle
									// position follows the element that was dragged.
									if (keepCurrentSelection
											&& this.currentMostLikelyElements
													.contains(element)) {
										this.clickAgainCount = this.currentMostLikelyElements
												.indexOf(element);
									} else {
										// At a fresh spot the first candidate becomes both element
										// and nextSmartElement. If it is already selected and more
										// candidates exist, element moves to the second one and
										// clickAgainCount to 1, while nextSmartElement stays the
										// first.
										if (this.currentMostLikelyElements
												.size() > 0) {
											this.element = this.currentMostLikelyElements
													.get(0);
											this.clickAgainCount = 0;
											nextSmartElement = this.currentMostLikelyElements
													.get(this.clickAgainCount);
											if (model.isInSelection(element)
													&& this.currentMostLikelyElements
															.size() > 1) {
												this.element = this.currentMostLikelyElements
														.get(1);
												this.clickAgainCount++;
											}
										} else
											this.element = null;
									}
								}
							} else {// click again
								// A click again steps through the stored list. Example with [A, B,
								// C]: the count goes 0 to 1 to 2, and the releases select B, then
								// C. At 2, which equals size-1, next becomes null and the count
								// becomes 3, so the release clears the selection. The next press
								// sees 3 > 2, resets the count to -1, sets element to
								// lastSmartElement, then steps to 0 with next A.
								if (!keepCurrentSelection
										&& currentMostLikelyElements != null) {
									if (this.clickAgainCount == this.currentMostLikelyElements
											.size() - 1) {
										lastSmartElement = nextSmartElement;
										nextSmartElement = null;
										this.clickAgainCount++;
									} else {
										if (this.clickAgainCount > this.currentMostLikelyElements
												.size() - 1) {
											this.clickAgainCount = -1;
											this.element = this.lastSmartElement;
										}
										this.clickAgainCount++;
										nextSmartElement = this.currentMostLikelyElements
												.get(this.clickAgainCount);
									}
								}
							}
						}
					} else {
						// When no candidate exists, the element under the pointer is only logged
						// at debug level; element becomes null and the press acts as one on empty
						// canvas.
						Element debugelem = model.getElementOnTarget(e.getX(),
								e.getY());
						LOGGER
								.debug(
										"Nicht erkanntes Element:" + debugelem);
						this.element = null;
					}

					// lastClick is updated only on the plain path, so Shift and right presses do
					// not move the click-again circle.
					lastClick = new Point((int) e.getPoint().x,
							(int) e.getPoint().y);
				} else {
					// Shift, right-button or smartSelection press: the model's element at the
					// pointer is used directly. Shift and smartSelection are remembered for the
					// next plain press.
					this.element = model.getElementOnTarget(e.getX(), e.getY());
					this.semanticClickingIsActive = false;
					if (e.isShiftDown() || smartSelection) {
						this.lastSelectionWasShiftDown = true;
					}
				}
			} else {
				// On a divider, a divider drawn on top takes the press and element becomes null;
				// otherwise the element under the divider takes precedence.
				Divider hitDiv = model.getHitDivider(e.getPoint());
				if (hitDiv.isDrawOnTop())
					this.element = null;
				else
					this.element = model.getElementOnTarget(e.getX(), e.getY());
			}

			// The Comment action is enabled only for the listed element kinds, and only when
			// comment drawing is on in the settings.
			if (this.element == null) {
				SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
			} else if (ElementTypes.isBasicElement(this.element)
					|| ElementTypes.isEntityOnRelation(this.element)
					|| ElementTypes.isConnector(this.element)
					|| ElementTypes.isModifier(this.element)
					|| ElementTypes.isRelation(this.element)) {
				SeeMeActions.getSeeMeAction("action.Comment").setEnabled(
						SeeMeContextFactory.getContext().getSeeMeSettings()
								.isDrawingComments());
			} else {
				SeeMeActions.getSeeMeAction("action.Comment").setEnabled(false);
			}

			// Cleared on every press, so a release only performs deferred selection that this
			// press asked for.
			this.handleElementSelectionStateOnRelease = false;

			if (e.isButton1_Left() || this.element != null) {
				// A click again or a press on a selected candidate waits for the release to change
				// the selection, so a drag in between still moves the current selection. A Ctrl
				// press leaves the selection unchanged.
				if (this.semanticClickingIsActive && !this.firstSemanticClick) {
					if (resizeKnobIndex > 0) {
						this.resizeElementOnDrag = true;
					}
					if (this.element != null) {
						if (!e.isControlDown()) {
							this.handleElementSelectionStateOnRelease = true;// semantisches
																				// clicken
						}
					} else {

						// On an empty spot no tracker can start. Without Shift or smartSelection
						// the selection is cleared; if the point lies on a divider, the cleared
						// selection is saved first so a drag can move those elements with the
						// divider.
						this.moveEl = false; // Move of Elements not allowed -
												// means no MoveTracker will be
												// started.
						this.moveAnchorPoint = false;
						this.moveWayPoint = false;
						if (!e.isShiftDown() && !smartSelection) {

							boolean anyDividerHit = false;
							for (Divider div : e.getModel().getDividerList()) {
								if (div.getGeometric().isHit(e.getPoint())) {
									anyDividerHit = true;
								}
							}
							if (!anyDividerHit)
								model.deselectElements();
							else {
								this.elementsSelectedWhenDividerWasHit = new Vector<Element>();
								this.elementsSelectedWhenDividerWasHit
										.addAll(model.getAllSelectedElements());
								model.deselectElements();
							}
						}
					}
				} else {
					// Outside candidate cycling, a resize knob wins; otherwise a non-Ctrl press on
					// an element changes the selection at once.
					if (resizeKnobIndex > 0) {
						this.resizeElementOnDrag = true;
					} else if (this.element != null) {
						if (!e.isControlDown())
							handleSelectionStateOfElements(e, model, element);
					}

					else {

						// Same empty-spot handling as in the cycling branch above.
						this.moveEl = false; // Move of Elements not allowed -
												// means no MoveTracker will be
												// started.
						this.moveAnchorPoint = false;
						if (!e.isShiftDown() && !smartSelection) {

							boolean anyDividerHit = false;
							for (Divider div : e.getModel().getDividerList()) {
								if (div.getGeometric().isHit(e.getPoint())) {
									anyDividerHit = true;
								}
							}
							if (!anyDividerHit)
								model.deselectElements();
							else {
								this.elementsSelectedWhenDividerWasHit = new Vector<Element>();
								this.elementsSelectedWhenDividerWasHit
										.addAll(model.getAllSelectedElements());
								model.deselectElements();
							}
						}
					}
				}
			}
			// A right press on empty canvas clears the selection, so the popup in mouseClicked
			// becomes the canvas menu.
			if (e.isButton3_Right() && this.element == null
					&& !e.getModel().isDividerHit(e.getPoint())) {
				model.deselectElements();
			}
			model.repaint();
			// keepCurrentSelection lasts for exactly one press after a tracker hand-off.
			this.keepCurrentSelection = false;
		}
	}

	/**
	 * Applies divider selection for plain left clicks, updates the Delete, RelConnect and
	 * RelDisConnect actions, carries out deferred candidate selection, and ends the rectangle
	 * feedback.
	 */
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		boolean executeHandling = true;

		// The release lock works like the press lock, but its timer unlocks only releases.
		if (SeeMeContextFactory.getContext().getSeeMeSettings()
				.getBounceFreeOptionActive()) {
			if (this.mouseReleasedLocked) {
				executeHandling = false;
			} else {
				this.mouseReleasedTimer = new Timer(SeeMeContextFactory
						.getContext().getSeeMeSettings()
						.getBounceFreeLockTimeMillis(), new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent ae) {
								unlockMouseReleased();
							}
						});
				this.mouseReleasedTimer.setRepeats(false);
				this.mouseReleasedLocked = true;
				this.mouseReleasedTimer.start();
			}
		}

		// Divider selection below runs only for a left release that hit no element and followed no
		// drag.
		if (executeHandling) {
			// wenn keine Elemente gefasst und bewegt wurden
			if (e.isButton1_Left() && this.element == null && !this.wasDragged) {

				// Snapshot of the divider selection taken before the loop clears it, so the later
				// branches compare against the state at release time.
				ArrayList<Divider> anySelectedDiv = new ArrayList<Divider>();
				ArrayList<Divider> allSelectedDiv = new ArrayList<Divider>();
				ArrayList<DividerSegment> selectedDivSeg = new ArrayList<DividerSegment>();

				if (e.getModel().getAllSelectedElements().isEmpty())
					SeeMeActions.getSeeMeAction("action.Delete").setEnabled(
							false);
				for (Divider div : e.getModel().getDividerList()) {
					if (div.isAnySelected()) {
						anySelectedDiv.add(div);
						if (div.isAllSelected())
							allSelectedDiv.add(div);
					}
					for (DividerSegment divSeg : div.getDividerSegments()) {
						if (divSeg.isSelected())
							selectedDivSeg.add(divSeg);
					}
					// Without Shift or smartSelection every divider is deselected first, so only
					// what the next loop selects stays selected.
					if (!e.isShiftDown() && !smartSelection) {
						div.setSelected(false);
					}
				}

				for (Divider div : e.getModel().getDividerList()) {
					if (div.getGeometric().isHit(e.getPoint())) {
						if (!e.isShiftDown() && !smartSelection) {
							e.getModel().deselectElements();
						}

						// Plain clicks on one segment cycle: unselected, then the whole divider,
						// then this segment alone, then the whole divider again. Clicking another
						// segment of a partly selected divider selects that segment. With Shift or
						// smartSelection, a click on a divider that already had any selection
						// deselects the whole divider.
						for (DividerSegment divSeg : div.getDividerSegments()) {
							if (divSeg.getGeometric().isHit(e.getPoint())) {
								if (allSelectedDiv.contains(div)) {
									if (!e.isShiftDown() && !smartSelection)
										divSeg.setSelected(true);
									else
										div.setSelected(false);
								}

								else if (!anySelectedDiv.contains(div))
									div.setSelected(true);
								else if (selectedDivSeg.contains(divSeg)) {
									if (!e.isShiftDown() && !smartSelection)
										div.setSelected(true);
									else
										div.setSelected(false);
								} else {
									if (!e.isShiftDown() && !smartSelection)
										divSeg.setSelected(true);
									else
										div.setSelected(false);
								}
							}
						}

					}
				}
			}

			// Delete is enabled whenever any divider is selected, even if it was disabled above
			// for an empty element selection.
			if (e.getModel().isAnyDividerSelected())
				SeeMeActions.getSeeMeAction("action.Delete").setEnabled(true);
			// Both relation actions are recomputed on every release from the current selection.
			SeeMeActions.getSeeMeAction("action.RelConnect").setEnabled(
					substitutionPossible(e));
			SeeMeActions.getSeeMeAction("action.RelDisConnect").setEnabled(
					unsubstitutionPossible(e));

			// Deferred candidate selection. nextSmartElement is null after cycling past the last
			// candidate, and handleSelectionStateOfElements then clears the selection.
			if (this.handleElementSelectionStateOnRelease) {
				this.element = this.nextSmartElement;
				handleSelectionStateOfElements(e, e.getModel(),
						nextSmartElement);
			}

			// Ends the rectangle; the next drag event creates a new one at its own position.
			stopRectFeedback();
			e.getModel().repaint();
		}
	}

	/**
	 * Opens popup menus on a right click and in-place editors on a left double click. A single
	 * plain left click on a divider with nothing selected selects the elements connected to it.
	 */
	@Override
	public void mouseClicked(IDocMouseEvent e) {
		boolean executeHandling = true;

		// The click lock works like the press lock, but its timer unlocks only clicks.
		if (SeeMeContextFactory.getContext().getSeeMeSettings()
				.getBounceFreeOptionActive()) {
			if (this.mouseClickedLocked) {
				executeHandling = false;
			} else {
				this.mouseClickedTimer = new Timer(SeeMeContextFactory
						.getContext().getSeeMeSettings()
						.getBounceFreeLockTimeMillis(), new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent ae) {
								unlockMouseClicked();
							}
						});
				this.mouseClickedTimer.setRepeats(false);
				this.mouseClickedLocked = true;
				this.mouseClickedTimer.start();
			}
		}

		if (executeHandling) {
			// This is the current selection, not a hit test. Press and release have already
			// updated it, so the popup targets what they selected.
			Collection<Element> hitElementsList = e.getModel()
					.getAllSelectedElements();
			if (hitElementsList != null) {
				if (e.isButton3_Right() && !e.isShiftDown()
						&& !e.isControlDown() && !smartSelection) {
					// A right click on a divider selects it, clearing the other dividers unless it
					// was already among the selected ones.
					if (e.getModel().isDividerHit(e.getPoint())) {
						Divider div = e.getModel().getHitDivider(e.getPoint());
						if (!e.getModel().getSelectedDividers().contains(div))
							e.getModel().deselectAllDividers();
						div.setSelected(true);
						// The popup point comes from the underlying mouse event. For the segment
						// under it, one coordinate is snapped by the grid controller: y for
						// vertical segments, x otherwise.
						Point p = e.getMouseEvent().getPoint();
						for (DividerSegment divSeg : div.getDividerSegments()) {
							if (divSeg.getGeometric().isHit(
									new Point2D.Double(p.x, p.y))) {
								if (divSeg.isVertical())
									p.y = getGridController()
											.griddifyPoint(p).y;
								else
									p.x = getGridController()
											.griddifyPoint(p).x;
							}
						}
						// With no element selected, the elements connected to the divider are
						// selected first, so the popup receives them as its selection.
						if (!hitElementsList.isEmpty()) {

							SeeMePopupMenu.getInstance()
									.displayDividerPopUpMenu(
											e,
											p,
											div,
											e.getModel()
													.getAllSelectedElements());
						} else {
							markElementsConnectedToDivider(div);
							SeeMePopupMenu.getInstance()
									.displayDividerPopUpMenu(
											e,
											p,
											div,
											e.getModel()
													.getAllSelectedElements());
						}

					} else if (!hitElementsList.isEmpty()) {
						// we hit something
						Element hitElement = hitElementsList.iterator().next();
						// Wenn nur ein TextContainer selektiert wurde,
						// das Elternelement highlighten
						if (e.isAltDown()
								&& ElementTypes.isTextContainer(hitElement)) {
							// Alt on a selected label moves the selection to the label's parent,
							// and the popup opens for the parent. The menu follows the first
							// element in the selection's iteration order.
							e.getModel().deselectElement(hitElement);
							hitElement = hitElement.getParent();
							e.getModel().setSelectedElement(hitElement);
							this.lastSelectedElement = this.currentSelectedElement;
							this.currentSelectedElement = this.element;
						}
						SeeMePopupMenu.getInstance().display(e, hitElement);
					} else {
						// With an empty selection the popup opens for the model's canvas
						// connector.
						SeeMePopupMenu.getInstance().display(e,
								e.getModel().getCanvasConnector());
					}
				}

				// A left click hit-tests again. A double click on a text or cardinality container
				// opens an editor; a single plain click on a divider with an empty selection marks
				// the divider's connected elements.
				if (e.isButton1_Left()) {
					this.element = e.getModel().getElementOnTarget(e.getX(),
							e.getY());

					if (e.getClickCount() > 1) {
						if (this.element != null
								&& (ElementTypes
										.isTextContainer(this.element)
										|| ElementTypes
												.isCardinalityContainerOfElement(this.element) || ElementTypes
										.isCardinalityContainerOfRelation(this.element))) {
							displayEditDialogForElementOnDoubleClick(
									this.element, e);
						}
					}

					else {
						if (!e.isShiftDown() && !e.isControlDown()
								&& !smartSelection) {
							if (e.getModel().isDividerHit(e.getPoint())) {
								Divider div = e.getModel().getHitDivider(
										e.getPoint());
								if (hitElementsList.isEmpty()) {
									markElementsConnectedToDivider(div);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * On each drag event it may first pick up a divider, then once the pointer passes the
	 * threshold it hands over to a tracker. The order of precedence is resize, element move,
	 * dividers moving with saved elements, divider move, segment move; if none applies it draws a
	 * selection rectangle.
	 */
	@Override
	public void mouseDragged(IDocMouseEvent e) {

		// Only the first drag event of a press on empty space or a divider looks at dividers;
		// wasDragged, set at the end, blocks the later events.
		if (e.isButton1_Left() && this.element == null && !this.wasDragged) {
			ArrayList<Divider> anySelectedDiv = new ArrayList<Divider>();
			ArrayList<Divider> allSelectedDiv = new ArrayList<Divider>();
			ArrayList<DividerSegment> selectedDivSeg = new ArrayList<DividerSegment>();

			for (Divider div : e.getModel().getDividerList()) {
				if (div.isAnySelected()) {
					anySelectedDiv.add(div);
					if (div.isAllSelected())
						allSelectedDiv.add(div);
				}
				for (DividerSegment divSeg : div.getDividerSegments()) {
					if (divSeg.isSelected())
						selectedDivSeg.add(divSeg);
				}
			}
			// If exactly one divider had any selection, a plain drag starts afresh; with two or
			// more, their selection is kept so they move together.
			if (anySelectedDiv.size() == 1 && !e.isShiftDown() && !smartSelection)
				e.getModel().deselectAllDividers();
			for (Divider div : e.getModel().getDividerList()) {
				if (div.getGeometric().isHit(e.getPoint())) {

					// Uses the same branch order as mouseReleased, but selects for dragging. A
					// fully selected or unselected divider is dragged whole, a previously selected
					// segment is dragged alone, and another segment of a partly selected divider
					// selects the whole divider.
					for (DividerSegment divSeg : div.getDividerSegments()) {
						if (divSeg.getGeometric().isHit(e.getPoint())) {
							if (allSelectedDiv.contains(div)) {
								div.setSelected(true);
								this.dividerSelected = true;
								this.dividerWasSelectedBefore = true;
								selectedDividerList.add(div);
							} else if (!anySelectedDiv.contains(div)) {
								div.setSelected(true);
								this.dividerSelected = true;
								selectedDividerList.add(div);
							} else if (selectedDivSeg.contains(divSeg)) {
								divSeg.setSelected(true);
								this.dividerWasSelectedBefore = true;
								this.dividerSegmentSelected = true;
								this.selectedDividerSegment = divSeg;
							} else {
								div.setSelected(true);
								this.dividerSelected = true;
								selectedDividerList.add(div);
							}
						}
					}
				}
			}

		}
		// Rebuilt on every event from the model, replacing the entries added above, so the
		// trackers receive every divider with any selection.
		selectedDividerList = new ArrayList<Divider>();
		for (Divider div : e.getModel().getDividerList()) {
			if (div.isAnySelected())
				selectedDividerList.add(div);
		}
		// After a release or a hand-off the feedback is null, so it is recreated here at the
		// current point.
		if (this.rectFeedback == null) {
			rectFeedback = new SelectTrackerFeedback();
			rectFeedback.start(e.getPoint());
		}

		// The distance between the event's original point and the feedback's start corner
		// converted to view space. Example with threshold 3 and start (100,100): a pointer at
		// (102,102) is about 2.83 away and nothing starts, while (103,102) is about 3.61 away and
		// the hand-off happens.
		double aktdist = Math.abs(e.getOriginalPoint().distance(
				e.getCanvas().getTransformation().toView(
						new Point2D.Double(this.rectFeedback.getX(),
								this.rectFeedback.getY()))));
		if (aktdist > this.moveTreshold) {
			// Resize takes precedence over moving because the press was on a resize knob.
			if (this.resizeElementOnDrag) {
				getController().setCurrentTracker(
						new ResizeTracker(getController(), this, e.getModel()
								.getAllSelectedElements(), resizeKnobIndex, e));
				// keepCurrentSelection keeps the cycle at the dragged element for the next press.
				// The feedback stops because the new tracker takes over the gesture.
				this.keepCurrentSelection = true;
				stopRectFeedback();
			}

			else if (this.moveEl) {

				// A lone selected anchor point or way point gets its own tracker; the casts depend
				// on handleSelectionStateOfElements having set these flags only for those kinds.
				if (this.moveAnchorPoint) {
					getController().setCurrentTracker(
							new AnchorPointTracker(getController(), this,
									(AnchorPoint) this.element, e));
				} else if (this.moveWayPoint) {
					getController().setCurrentTracker(
							new WayPointMoveTracker(getController(), this,
									(WayPoint) this.element, e));
				} else {
					// When the last selection step went from an element to the text container that
					// displays its NAME, and the earlier event point still hits that element, the
					// element is selected again so the drag moves it instead of its label.
					if (variante3 && !semanticClicking
							&& this.lastSelectedElement != null
							&& this.currentSelectedElement != null
							&& ElementTypes
									.isTextContainer(this.currentSelectedElement)
							&& !ElementTypes
									.isTextContainer(this.lastSelectedElement)) {
						final Specifing ss = this.lastSelectedElement
								.getSpecification("NAME");
						if (ss != null) {
							final TextContainer tc = ss.getDisplay();
							if (tc.equals(this.currentSelectedElement)
									&& e.getModel()
											.getAllElementOnTarget(
													lastEvent.getX(),
													lastEvent.getY())
											.contains(lastSelectedElement)) {
								e.getModel().deselectElements();
								e.getModel().setSelectedElement(
										this.lastSelectedElement);
								this.currentSelectedElement = this.lastSelectedElement;
							}
						}
					}
					// Moves all selected elements together with every divider that has any
					// selection.
					getController().setCurrentTracker(
							new MoveTracker(getController(), this, e.getModel()
									.getAllSelectedElements(),
									selectedDividerList, e));
				}
				this.keepCurrentSelection = true;
				stopRectFeedback();
			}

			else if (this.dividerWasSelectedBefore
					&& !this.elementsSelectedWhenDividerWasHit.isEmpty()) {// d.h.,
																			// haben
																			// Trennstrich
																			// bewegt,
																			// also
																			// kein
																			// DividerMoveTracker,
																			// sondern
																			// ein
																			// MoveTracker
				e.getModel().setSelectedElements(
						elementsSelectedWhenDividerWasHit);
				// A press on an already selected divider cleared the element selection in
				// mousePressed. That selection was restored just above, and those elements move
				// with the dividers.
				getController().setCurrentTracker(
						new MoveTracker(getController(), this,
								elementsSelectedWhenDividerWasHit,
								selectedDividerList, e));
				this.keepCurrentSelection = true;
				stopRectFeedback();
			}

			else if (this.dividerSelected) {
				// A divider picked up on the first drag event is moved on its own.
				getController().setCurrentTracker(
						new DividerMoveTracker(getController(), this,
								selectedDividerList, e));
				this.keepCurrentSelection = true;
				stopRectFeedback();
			}

			else if (this.dividerSegmentSelected) {
				// A previously selected segment is moved without the rest of its divider.
				getController().setCurrentTracker(
						new DividerSegmentMoveTracker(getController(), this,
								selectedDividerSegment, e));
				this.keepCurrentSelection = true;
				stopRectFeedback();
			}

			else {
				// Rectangle selection: autoscroll, extend the rectangle, and select what lies
				// inside. Without Shift or smartSelection the earlier selection is dropped on each
				// event, so shrinking the rectangle also shrinks the selection.
				autoScroll(e);
				this.rectFeedback.setSecondCorner(e.getPoint());
				this.rectFeedback.setAutoBroom(false);
				e.getModel().repaint();
				Rectangle2D selectionBounds = this.rectFeedback.getBounds2D();

				if (!e.isShiftDown() && !smartSelection) {
					e.getModel().deselectElements();
					e.getModel().deselectAllDividers();
				}

				e.getModel().selectElements(selectionBounds);
				e.getModel().selectDividers(selectionBounds);
			}
		}
		// Set even when no tracker starts, so the release skips divider click handling and the
		// first-event divider pickup runs only once per press.
		this.wasDragged = true;
	}

	/**
	 * Sets the cursor from what is under the pointer without changing any selection.
	 */
	@Override
	public void mouseMoved(IDocMouseEvent e) {
		// This local variable shadows the field, so hovering does not change the knob index
		// recorded by the press.
		int resizeKnobIndex = e.getModel().getResizeKnobHitIndex(e.getX(),
				e.getY());
		int cursor;
		Element element = e.getModel().getElementOnTarget(e.getX(), e.getY());

		// Resize is not allowed - reset the cursor properties.
		if (element != null && !element.isResizeable(0.0, 0.0, resizeKnobIndex))
			resizeKnobIndex = 0;

		// Knobs are numbered 1 to 8, and knobs four apart share a cursor value: knobs 2 and 6 both
		// give 3. Index 0 means no knob, or an element whose isResizeable rejects a zero resize,
		// and falls through to default.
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
			// The move cursor shows only for a selected element hit exactly at the point. A
			// relation point gets it only when its relation is not selected; any other element
			// gets it when isMoveable accepts a zero move.
			if (element != null) {
				if (e.getModel().isInSelection(element)) {
					if (element.isHit(e.getPoint())) {
						if (ElementTypes.isRelationPoint(element)) {
							if (e.getModel().isInSelection(
									((RelationPoint) element).getRelation())) {
								cursor = CURSOR_SELECT;
							} else {
								cursor = CURSOR_MOVE;
							}
						}
						else if (element.isMoveable(0.0, 0.0)) {
							cursor = CURSOR_MOVE;
						} else {
							cursor = CURSOR_SELECT;
						}
					} else {
						cursor = CURSOR_SELECT;
					}
				} else {
					cursor = CURSOR_SELECT;
				}
			} else {
				cursor = CURSOR_SELECT;
			}
			break;
		}
		// The internal select marker becomes the default cursor code.
		if (cursor == CURSOR_SELECT)
			cursor = CURSOR_DEFAULT;
		getController().setCanvasCursor(cursor);

	}

	/**
	 * Updates the selection for a click on the given element.
	 * 
	 * @param evt
	 * @param model
	 * @param element
	 */
	private void handleSelectionStateOfElements(IDocMouseEvent evt,
			Model model, Element element) {

		// The move flags are cleared first and set again only where a drag of the result should
		// move it.
		this.moveEl = false;
		this.moveAnchorPoint = false;
		this.moveWayPoint = false;
		// A null element, from nothing hit or from cycling past the last candidate, clears the
		// whole selection.
		if (element == null) {
			model.deselectElements();
		} else if (!evt.isShiftDown() && !smartSelection) {
			// SHIFT not pressed
			if (evt.isAltDown()) {
				// Alt with a relation point or label targets its parent. The first Alt click
				// selects the parent alone; a second one while the parent is selected allows
				// moving it. Other kinds do nothing under Alt, and moveEl stays false.
				if (ElementTypes.isRelationPoint(element)
						|| ElementTypes.isTextContainer(element)) {
					if (model.isInSelection(element.getParent())) {
						this.moveEl = true;
					} else {
						model.deselectElements();
						model.addElement(element.getParent());
					}
				}
			} else {
				// do not deselect when the hit elements are already selected
				if (!model.isInSelection(element)
						&& !this.mostLikelyIsInSetAfterShift) {// das
																// Berichtigte
																// Element
																// wird als
																// ausgewählt
																// hinzugefügt
					if (!semanticClickingIsActive
							&& ElementTypes.isTextContainer(element)) {
						// Reached for a text container outside candidate cycling. A label keyed
						// NAME, CONDITION or UNCERTAINTY alternates with its parent: if the parent
						// is not selected it is selected and the label dropped, otherwise the
						// label is selected and the parent dropped. Other keys select the label
						// alone.
						if (!ElementTypes.isCanvasConnector(element.getParent())
								&& !ElementTypes.isComment(element)) {// liegt
																		// getroffener
																		// Text
																		// auf
																		// seinem
																		// eigenen
																		// Element?
							if (!((TextContainer) element)
									.getSpecification().getKey().equals(
											"NAME")
									&& !((TextContainer) element)
											.getSpecification().getKey()
											.equals("CONDITION")
									&& !((TextContainer) element)
											.getSpecification().getKey()
											.equals("UNCERTAINTY")) {
								model.setSelectedElement(element);
								this.lastSelectedElement = this.currentSelectedElement;
								this.currentSelectedElement = element;
								lastEvent = currentEvent;
								currentEvent = evt;
							} else {
								if (element.getParent() != null) {
									if (!model
											.isInSelection(element.getParent())) {
										model.setSelectedElement(element
												.getParent());
										this.lastSelectedElement = this.currentSelectedElement;
										this.currentSelectedElement = element
												.getParent();
										lastEvent = currentEvent;
										currentEvent = evt;
										if (model.isInSelection(element)) {
											model.deselectElement(element);
										}
									} else {
										model.setSelectedElement(element);
										this.lastSelectedElement = this.currentSelectedElement;
										this.currentSelectedElement = element;
										lastEvent = currentEvent;
										currentEvent = evt;
										if (model.isInSelection(element
												.getParent())) {
											model.deselectElement(element
													.getParent());
										}
									}
								}
							}
						} else {
							// Comments and texts whose parent is the canvas connector are selected
							// directly; only the element history is shifted here, not the event
							// history.
							model.setSelectedElement(element);
							this.lastSelectedElement = this.currentSelectedElement;
							this.currentSelectedElement = element;

						}
					} else {
						// Any other unselected element clears the divider selection and is
						// selected. A relation also brings in each anchor point whose owning
						// element is selected, plus all its way points, so they move together with
						// it.
						model.deselectAllDividers();
						model.setSelectedElement(element);
						this.lastSelectedElement = this.currentSelectedElement;
						this.currentSelectedElement = element;
						lastEvent = currentEvent;
						currentEvent = evt;
						if (ElementTypes.isRelation(element)) {
							// Wenn ein Relation selektiert wird, dann
							// verschiebe auch seinen Ankerpunkt und
							// Knickpunkte!
							if (model
									.isInSelection(((Relation) element)
											.getAnchorPoint1().getParent())) {
								model.addElement(((Relation) element)
										.getAnchorPoint1());
							}
							if (model
									.isInSelection(((Relation) element)
											.getAnchorPoint2().getParent())) {
								model.addElement(((Relation) element)
										.getAnchorPoint2());
							}
							// werfe alle Knickpunkte rein
							Collection<WayPoint> wp = ((Relation) element)
									.getWayPoints();

							Iterator<WayPoint> wayPointIterator = wp.iterator();
							while (wayPointIterator.hasNext()) {
								model.addElement(wayPointIterator.next());
							}
						}
					}
				} else {
					// The element is already selected, or the previous Shift press kept the set.
					// The selection stays as it is so a drag moves all of it; only the history and
					// the flag are updated.
					lastEvent = currentEvent;
					currentEvent = evt;
					this.lastSelectedElement = this.currentSelectedElement;
					this.currentSelectedElement = element;
					this.mostLikelyIsInSetAfterShift = false;
				}
				boolean previewCloseOperationDone = false;
				// The preview container's buttons are tested in zoomed coordinates: the document
				// point is multiplied by the canvas zoom, so at zoom 2 the point (50,40) is tested
				// as (100,80).
				if (ElementTypes.isPreviewContainer(element)) {
					PreviewContainer pc = (PreviewContainer) element;
					if (pc.getZoomButtonBigger().contains(
							(int) (evt.getPoint().x * evt.getCanvas()
									.getZoom()),
							(int) (evt.getPoint().y * evt.getCanvas()
									.getZoom()))
							&& pc.isVisible()) {
						double zf = pc.getPresentation().getZoomfactor();
						zf += 0.1;
						pc.getPresentation().setZoomfactor(zf);
					}
					if (pc.getZoomButtonSmaller().contains(
							(int) (evt.getPoint().x * evt.getCanvas()
									.getZoom()),
							(int) (evt.getPoint().y * evt.getCanvas()
									.getZoom()))
							&& pc.isVisible()) {
						// The smaller button lowers the factor by 0.1 only while the result stays
						// above 0.05. So 0.3 becomes 0.2, but 0.15 stays 0.15 because 0.15 - 0.1
						// is not above 0.05.
						double zf = pc.getPresentation().getZoomfactor();
						if (zf - 0.1 > 0.05) zf -= 0.1;
						pc.getPresentation().setZoomfactor(zf);
					}
					if (pc.getCloseButton().contains(
							(int) (evt.getPoint().x * evt.getCanvas()
									.getZoom()),
							(int) (evt.getPoint().y * evt.getCanvas()
									.getZoom()))
							&& pc.isVisible()) {
						pc.setVisible(false);
						previewCloseOperationDone = true;
					}
				}
				// Closing a preview blocks moving for this press.
				if (!previewCloseOperationDone)
					this.moveEl = true;
				// Clicking a way point of a selected relation narrows the selection to the way
				// point.
				if (ElementTypes.isWayPoint(element)
						&& model.isInSelection(((RelationPoint) element)
								.getRelation())) {
					model.deselectElement(((RelationPoint) element)
							.getRelation());
					model.setSelectedElement(element);
					this.lastSelectedElement = this.currentSelectedElement;
					this.currentSelectedElement = element;
					lastEvent = currentEvent;
					currentEvent = evt;
				}

				// A way point or anchor point that is the only selected element is dragged by its
				// own tracker.
				if (ElementTypes.isWayPoint(element)
						&& model.isInSelection(element) && this.moveEl
						&& model.getAllSelectedElements().size() == 1)
					this.moveWayPoint = true;

				if (ElementTypes.isAnchorPoint(element)
						&& model.isInSelection(element) && this.moveEl
						&& model.getAllSelectedElements().size() == 1)
					this.moveAnchorPoint = true;

			}
		} else {// SHIFT gedrückt:
			// SHIFT und ALT gedrückt:
			if (evt.isAltDown()) {
				// Shift with Alt toggles the parent of a relation point or label.
				if (ElementTypes.isRelationPoint(element)
						|| ElementTypes.isTextContainer(element)) {
					if (model.isInSelection(element.getParent()))
						model.deselectElement(element.getParent());
					else
						model.addElement(element.getParent());
				}
				// Falls is das getroffene Elelement bereits in Auswahl und
				// gedrückte Shift:
				// Nur SHIFT gedrückt:
			} else if (model.isInSelection(element)) {
				// Shift on a selected label deselects its parent if that is selected, otherwise
				// the label. With smartSelection this label rule is skipped and the element itself
				// is deselected.
				if (ElementTypes.isTextContainer(element) && !smartSelection) {
					if (model.isInSelection(element.getParent()))
						model.deselectElement(element.getParent());
					else
						model.deselectElement(element);
				}
				// Badarch - Statt alles zu deselektieren nur ausgewählte
				// TextContainer, da die ISA-Relations Textcontainer selektieren
				// und somit Elemente deselektieren können
				else
					model.deselectElement(element);
				// getroffenes Elelement nicht in Auswahl und gedrückte Shift:
			} else {
				// Shift on an unselected label adds the label if its parent is selected, otherwise
				// the parent. Other elements are added directly; a relation also adds both anchor
				// points and all way points, whether or not their owners are selected.
				if (ElementTypes.isTextContainer(element) && !smartSelection) {
					if (model.isInSelection(element.getParent()))
						model.addElement(element);
					else
						model.addElement(element.getParent());
				} else {
					model.addElement(element);

					if (ElementTypes.isRelation(element)) {
						// am1 auch hinzufügen
						model.addElement(((Relation) element)
								.getAnchorPoint1());
						// am2 auch hinzufügen
						model.addElement(((Relation) element)
								.getAnchorPoint2());
						// wp auch hinzufügen
						Iterator<WayPoint> wayPointIterator = ((Relation) element)
								.getWayPoints().iterator();
						while (wayPointIterator.hasNext()) {
							model.addElement(wayPointIterator.next());
						}
					}
				}
			}
		}
	}

	/**
	 * Hit-tests every visible element except the canvas connector against a circle around the
	 * point and sorts the hits into buckets by kind. It returns the buckets joined in a fixed
	 * priority order, each bucket sorted by nesting depth. The result is empty when nothing
	 * intersects.
	 */
	private Vector<Element> getMostLikelyElements(Point2D.Double point,
			IDocMouseEvent e) {

		Vector<Element> mostLikelyElements = new Vector<Element>();
		Model model = e.getModel();
		List<Element> elements = model.getAllVisibleElements();
		// hitSize / 2 is integer division: 25 gives 12, so for the point (100,100) the circle
		// spans 88 to 113 and its centre is 100.5.
		Ellipse2D.Double oval = new Ellipse2D.Double(
				point.getX() - hitSize / 2, point.getY() - hitSize / 2,
				hitSize, hitSize);
		Vector<Element> comments = new Vector<Element>();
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
		Vector<Element> previewContainer = new Vector<Element>();
		for (final Element el : elements) {
			if (!ElementTypes.isCanvasConnector(el)) {
				if (ElementTypes.isTextContainer(el)
						&& ((TextContainer) el).getSpecification().getKey()
								.equals("COMMENT")) {

					// Bounds are truncated to int before the intersection test, which can shift
					// them by up to one unit.
					if (oval
							.intersects(new Rectangle(
									(int) el.getBounds().getX(),
									(int) el.getBounds().getY(),
									(int) el.getBounds().getWidth(),
									(int) el.getBounds().getHeight())))
						comments.add((TextContainer) el);
				}

				// The cast to TextContainer expects every preview container keyed PREVIEW to be a
				// text container.
				if (ElementTypes.isPreviewContainer(el)
						&& ((TextContainer) el).getSpecification().getKey()
								.equals("PREVIEW")) {

					if (oval
							.intersects(new Rectangle(
									(int) el.getBounds().getX(),
									(int) el.getBounds().getY(),
									(int) el.getBounds().getWidth(),
									(int) el.getBounds().getHeight())))
						previewContainer.add((TextContainer) el);
				}

				// Because of the if/else pairing, connectors are tested only when the element is
				// not an inner mousehole of an anchor point.
				if (ElementTypes.isInnerMouseholeOfAnchorPoint(el)) {
					if (oval
							.intersects(new Rectangle(
									(int) el.getBounds().getX(),
									(int) el.getBounds().getY(),
									(int) el.getBounds().getWidth(),
									(int) el.getBounds().getHeight())))
						innerMouseholesOfAnchorPoint
								.add((InnerMouseholeOfAnchorpoint) el);
				} else {
					if (ElementTypes.isConnector(el)) {
						if (oval.intersects(new Rectangle((int) el.getX(),
								(int) el.getY(), (int) el.getWidth(), (int) el
										.getHeight())))
							connectors.add((Connector) el);
					}
				}

				if (ElementTypes.isSegmentLine(el)) {
					Segment seg = (Segment) el;
					// A horizontal segment whose rounded y equals its parent's bottom edge is
					// never a candidate.
					if (Math.round(seg.getY()) != Math.round(seg.getParent()
							.getBounds().getY()
							+ seg.getParent().getBounds().getHeight()))
						if (oval.intersects(new Rectangle((int) seg.getBounds()
								.getX(), (int) seg.getBounds().getY(),
								(int) seg.getBounds().getWidth(), (int) seg
										.getBounds().getHeight())))
							segmentLines.add(seg);
				}

				if (ElementTypes.isVerticalSegmentLine(el)) {
					VerticalSegment seg = (VerticalSegment) el;
					if (oval.intersects(new Rectangle((int) seg.getBounds()
							.getX(), (int) seg.getBounds().getY(), (int) seg
							.getBounds().getWidth(), (int) seg.getBounds()
							.getHeight())))
						segmentLines.add(seg);
				}

				// For a relation point only its position has to lie inside the circle; its size
				// plays no part.
				if (ElementTypes.isRelationPoint(el)) {
					RelationPoint relPoint = (RelationPoint) el;
					if (oval.contains(new Point2D.Double(relPoint.getX(),
							relPoint.getY())))
						relationPoints.add(el);
				}

				else if (ElementTypes.isRelation(el)) {
					final Relation rel = (Relation) el;

					// A relation counts as hit when its path crosses the circle's 25-by-25
					// bounding square.
					if (rel
							.getIntersectionPointsWithRectangle(oval.getBounds())
							.size() > 0)
						relations.add(rel);
				}

				else if (ElementTypes.isInnerMousehole(el)) {

					if (oval.intersects(new Rectangle((int) el.getBounds()
							.getX(), (int) el.getBounds().getY(), (int) el
							.getBounds().getWidth(), (int) el.getBounds()
							.getHeight())))
						innerMouseholes.add((InnerMousehole) el);
				}

				else if (ElementTypes.isMousehole(el)) {
					if (oval.intersects(new Rectangle((int) el.getX(), (int) el
							.getY(), (int) el.getWidth(), (int) el.getHeight())))
						mouseholes.add((VaguenessMousehole) el);
				} else if (ElementTypes.isRelationModifier(el)
						|| ElementTypes.isElementModifier(el)) {

					if (oval.intersects(new Rectangle((int) el.getX(), (int) el
							.getY(), (int) el.getWidth(), (int) el.getHeight())))
						modifiers.add((Modifier) el);
				}

				else if (ElementTypes.isEntityOnRelation(el)) {
					if (oval.intersects(new Rectangle((int) el.getX(), (int) el
							.getY(), (int) el.getWidth(), (int) el.getHeight())))
						entityOnRelation.add((EntityOnRelation) el);
				}

				else if (ElementTypes.isBasicModifier(el)) {
					if (oval.intersects(new Rectangle((int) el.getX(), (int) el
							.getY(), (int) el.getWidth(), (int) el.getHeight())))
						modifiers.add((BasicModifier) el);
				}

				else if (ElementTypes.isBasicElement(el)) {
					if (oval.intersects(new Rectangle((int) el.getX(), (int) el
							.getY(), (int) el.getWidth(), (int) el.getHeight())))
						basicElements.add((BasicElement) el);
				}
			}
		}
		// Jetzt Reihenfolge definieren:
		// erst nach Elementart, innerhalb einer Art nach der Tiefe der
		// Verschachtelung.

		if (comments.size() > 0)
			mostLikelyElements
					.addAll(bringElementsInOrderForClickAgain(comments, oval));
		// After comments, the buckets follow in this order: previews, inner mouseholes of anchor
		// points, connectors, modifiers, relation points, segment lines, relations, inner
		// mouseholes, mouseholes, entities on relations and basic elements. A click-again cycle
		// therefore reaches every comment before any basic element.
		if (previewContainer.size() > 0)
			mostLikelyElements
					.addAll(bringElementsInOrderForClickAgain(
							previewContainer, oval));
		if (innerMouseholesOfAnchorPoint.size() > 0)
			mostLikelyElements
					.addAll(bringElementsInOrderForClickAgain(
							innerMouseholesOfAnchorPoint, oval));
		if (connectors.size() > 0)
			mostLikelyElements
					.addAll(bringElementsInOrderForClickAgain(connectors, oval));
		if (modifiers.size() > 0)
			mostLikelyElements
					.addAll(bringElementsInOrderForClickAgain(modifiers, oval));
		if (relationPoints.size() > 0)
			mostLikelyElements
					.addAll(bringElementsInOrderForClickAgain(relationPoints,
							oval));
		if (segmentLines.size() > 0)
			mostLikelyElements
					.addAll(bringElementsInOrderForClickAgain(segmentLines, oval));
		if (relations.size() > 0)
			mostLikelyElements
					.addAll(bringElementsInOrderForClickAgain(relations, oval));
		if (innerMouseholes.size() > 0)
			mostLikelyElements
					.addAll(bringElementsInOrderForClickAgain(innerMouseholes,
							oval));

		if (mouseholes.size() > 0)
			mostLikelyElements.addAll(bringElementsInOrderForClickAgain(
					mouseholes, oval));

		if (entityOnRelation.size() > 0)
			mostLikelyElements
					.addAll(bringElementsInOrderForClickAgain(entityOnRelation,
							oval));

		if (basicElements.size() > 0)
			mostLikelyElements
					.addAll(bringElementsInOrderForClickAgain(basicElements,
							oval));

		return mostLikelyElements;
	}

	/**
	 * An insertion sort in descending order of getEDValue. Each element goes before the first
	 * placed element with a smaller value and after any equal ones, so ties keep their input
	 * order. Example with depths a=1, b=3, c=2: [a], then [b, a], then [b, c, a].
	 */
	private Vector<Element> bringElementsInOrderForClickAgain(
			Vector<Element> elements, java.awt.geom.Ellipse2D oval) {
		Vector<Element> resultElements = new Vector<Element>();

		for (Element tmp : elements) {
			if (resultElements.size() == 0) {// resultElements ist leer
				resultElements.add(tmp);
			} else {
				boolean done = false;
				for (Element tmp2 : resultElements) {
					int edv = getEDValue(getDepthOfEmbedding(tmp),
							getDistanceToElementCenter(tmp, oval));
					int edv2 = getEDValue(getDepthOfEmbedding(tmp2),
							getDistanceToElementCenter(tmp2, oval));
					if (edv > edv2) {
						// Inserting into the list that is being iterated works only because the
						// loop breaks right after the insertion.
						resultElements.add(resultElements.indexOf(tmp2), tmp);
						done = true;
						break;
					}
				}
				if (!done)
					resultElements.add(tmp);
			}
		}
		return resultElements;
	}

	/**
	 * Counts parent hops up to the root, so a top-level element has depth 0. The loop ends only if
	 * the parent chain has no cycle.
	 */
	private int getDepthOfEmbedding(Element element) {
		int tiefe = 0;
		while (element.hasParent()) {
			element = element.getParent();
			tiefe++;
		}
		return tiefe;
	}

	/**
	 * The distance from the centre of the element's bounds, truncated to int.
	 */
	private int getDistanceToElementCenter(Element element, Point point) {
		return (int) (new Point2D.Double(element.getBounds().getCenterX(),
				element.getBounds().getCenterY()).distance(point));
	}

	/**
	 * The oval's centre is truncated to int before measuring.
	 */
	private int getDistanceToElementCenter(Element element, Ellipse2D oval) {
		return getDistanceToElementCenter(element, new Point((int) oval
				.getCenterX(), (int) oval.getCenterY()));
	}

	/**
	 * The score is the nesting depth alone; the distance argument does not change it, so deeper
	 * elements come first however far their centre lies from the click.
	 */
	private int getEDValue(int tiefe, int distance) {
		int i = tiefe;
		return i;
	}

	/**
	 * Nulls the feedback so the next drag event creates a new one at its own point.
	 */
	private void stopRectFeedback() {
		if (rectFeedback != null) {
			rectFeedback.stop();
		}
		rectFeedback = null;
	}

	/**
	 * True only with exactly two selected elements and a visible, non-substitution relation whose
	 * two anchor points belong to those two elements, in either direction.
	 */
	private boolean substitutionPossible(IDocMouseEvent e) {
		// If exactly two Elements are selected
		if (e.getModel().getAllSelectedElements().size() == 2) {
			for (Relation rel : e.getModel().getAllRelations()) {
				if (e.getModel().getAllSelectedElements().contains(
						rel.getAnchorPoint1().getParent())
						&& e.getModel().getAllSelectedElements().contains(
								rel.getAnchorPoint2().getParent())
						&& !(ElementTypes
								.isSubstitutionRelation(rel))
						&& rel.isVisible()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True as soon as any selected element is a substitution relation; false for an empty
	 * selection.
	 */
	private boolean unsubstitutionPossible(IDocMouseEvent e) {
		for (Element el : e.getModel().getAllSelectedElements()) {
			if (ElementTypes.isSubstitutionRelation(el))
				return true;
		}
		return false;
	}

	/**
	 * Unlocks mousePressed.
	 */
	private void unlockMousePressed() {
		// Called from the lock timer; Swing timers run their action on the event dispatch thread.
		this.mousePressedLocked = false;
	}

	/**
	 * Unlocks mouseClicked.
	 */
	private void unlockMouseClicked() {
		this.mouseClickedLocked = false;
	}

	/**
	 * Unlocks mouseReleased.
	 */
	private void unlockMouseReleased() {
		this.mouseReleasedLocked = false;
	}

	/**
	 * Replaces the controller model's selection with a copy of the divider's connected elements
	 * and repaints.
	 */
	private void markElementsConnectedToDivider(Divider div) {
		List<Element> elements = div.getConnectedElements();
		List<Element> selectedElements = new ArrayList<Element>();

		for (Element element : elements) {
			selectedElements.add(element);
		}

		getController().getModel().setSelectedElements(selectedElements);
		getController().getModel().repaint();

	}

	/**
	 * Opens an in-place editor for the double-clicked element.
	 * 
	 * @param elem
	 * @param e
	 */
	private void displayEditDialogForElementOnDoubleClick(Element elem,
			IDocMouseEvent e) {

		// For kinds that carry a name, the name label is edited. If there is no name yet, a
		// default name is created first and then opened in the editor for new elements.
		if (ElementTypes.isBasicElement(elem)
				|| ElementTypes.isBasicModifier(elem)
				|| ElementTypes.isEntityOnRelation(elem)) {

			if (elem.hasName()) {
				InPlaceEditor.createInPlaceEditor(elem
						.getName().getDisplay());
			} else {
				// Roles get alignment 1 and all other kinds 0; the value is passed to the name
				// message.
				int alignment = 0;
				if (ElementTypes.isRole(elem)) {
					alignment = 1;
				}
				// The message is built from the element field, which mouseClicked set to this same
				// element before calling.
				SetNameMessageWithAlignment message = new SetNameMessageWithAlignment(this.element, true,
						BuilderUtil.getDefaultName(element), alignment, null,
						false);

				// The message is marked not to be recorded and then processed, which gives the
				// element the name display that the editor opens.
				message.setShallBeRecorded(false);
				elem.getModel().getMessageController().process(message);
				InPlaceEditor
						.createInPlaceEditorForNewElement(elem
								.getName().getDisplay());
			}
		}

		else if (ElementTypes.isElementModifier(elem)
				|| ElementTypes.isRelationModifier(elem)) {

			// Modifiers edit their CONDITION text. If it is missing, a default text from the
			// resources is created at the click position and then edited.
			if (elem.getSpecification("CONDITION") != null) {
				InPlaceEditor.createInPlaceEditor(elem
						.getSpecification("CONDITION").getDisplay());
			} else {
				final String newCond = SeeMeResourceGrabber.getText("attributeDialog.newCondition");

				IElementCreationMessage message = getMessageFactory(e.getModel())
						.createSetConditionMessage(this.element, newCond,
								null, e.getX(), e.getY(), 0);

				message.setShallBeRecorded(false);
				elem.getModel().getMessageController().process(message);
				InPlaceEditor
						.createInPlaceEditorForNewElement(elem
								.getSpecification("CONDITION").getDisplay());
			}

		} else if (ElementTypes.isCardinalityContainerOfElement(elem)
				|| ElementTypes.isCardinalityContainerOfRelation(elem)) {

			// Only cardinality containers keyed CARDINALITY open an editor here.
			final TextContainer el = (TextContainer) elem;

			if (el.getSpecification().getKey().equals("CARDINALITY"))
				InPlaceEditor.createInPlaceEditor(el);
		}

		// This check runs after the chain above, not instead of it. LINK text containers show
		// their link instead of an editor, and preview containers get neither.
		if (ElementTypes.isTextContainer(elem)) {

			final TextContainer el = (TextContainer) elem;

			if (el.getSpecification().getKey().equals("LINK")) {

				IMessage message2 = getMessageFactory(e.getModel())
						.createShowLinkMessage(el);
				e.getModel().getMessageController().process(message2);

			} else if (!ElementTypes.isPreviewContainer(elem))
				InPlaceEditor
						.createInPlaceEditor((TextContainer) elem);
		}
	}

}
