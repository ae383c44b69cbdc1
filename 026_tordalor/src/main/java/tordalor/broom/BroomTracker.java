/*
 * Implements an interactive broom tool on the canvas in several steps. A first left click fixes a
 * start point, a second click fixes an axis-aligned line, and a third click picks the side to
 * sweep. After that, each mouse-wheel step pushes the elements on that side away from the line by
 * an accumulated amount. Phase flags drive both the click handler and the live preview drawn by a
 * BroomFeedback component on the feedback layer. Before each wheel step the saved bounds are
 * restored, so every step works from the stored layout by the total amount, with the actual moves
 * delegated to BroomTwo.
 */
package tordalor.broom;

import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.WheelAwareTracker;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Modifier;
import seeme.system.SeeMeContextFactory;

public class BroomTracker extends WheelAwareTracker {

	private static final Logger LOGGER = Logger.getLogger(BroomTracker.class);

	/**
	 * Once the line is fixed, the start point is always the top or left end, because the second
	 * click swaps the two ends when needed.
	 */
	private Point2D.Double startPoint;

	private Point2D.Double endPoint;

	private boolean startPointIsSet;

	private boolean broomLineIsSet;

	private boolean broomDirectionIsSet;

	private boolean broomIsSet = false;

	/**
	 * Sweep side code: 0 up, 1 right, 2 down, 3 left, as set in the third click.
	 */
	private int broomdirection;

	/**
	 * Running wheel total before grid snapping; it is reset to 0 on each new start click and by
	 * init.
	 */
	private int broomamount;

	private Line2D.Double currentbroomline;

	/**
	 * Snapshot of element bounds restored before each wheel step; it is null right after the sweep
	 * side is chosen, so the first wheel step takes a fresh snapshot.
	 */
	private Hashtable<Element, Rectangle2D.Double> broomedElements;

	/**
	 * Elements that BroomTwo reported as needing to move on the first full broom pass; later wheel
	 * steps move only these.
	 */
	private ArrayList<Element> requiredElements;

	private ArrayList<Element> elementsInBroomAisle;

	/**
	 * True until the second wheel step has replaced the aisle snapshot with a snapshot of the
	 * required elements.
	 */
	private boolean firstrun;

	/**
	 * Guards undo-snapshot creation so reset and abort add a step only when wheel moves happened
	 * since the last one.
	 */
	private boolean undoStepIsSet;

	private BroomFeedback bf = new BroomFeedback();

	public BroomTracker(Controller controller, boolean lock) {
		super(controller);
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(bf);
		init(false);
	}

	/**
	 * Clears all phase flags and the wheel total, but keeps the undo flag passed in so a reset
	 * does not cause a second undo snapshot.
	 */
	private void init(boolean undostepset) {
		startPoint = null;
		endPoint = null;
		startPointIsSet = false;
		broomLineIsSet = false;
		broomDirectionIsSet = false;
		LOGGER.debug("BroomTracker created.");

		broomamount = 0;
		broomIsSet = false;

		undoStepIsSet = undostepset;
	}

	public void mouseClicked(IDocMouseEvent e) {

		if (e.isButton1_Left()) {
			// Phase 1: the model is told to stop changing embeddings and automatic rearrangements
			// until abort turns them back on.
			if (!startPointIsSet) { // START
				// Dirty Flags auf nur Baumänderungen setzen
				getController().getModel().setEmbeddingsChangeable(false);
				getController().getModel().setAutomaticalRearrangements(false);
				broomamount = 0;
				startPointIsSet = true;
				broomIsSet = false;
				broomDirectionIsSet = false;
				startPoint = new Point2D.Double(e.getPoint().getX(), e.getPoint().getY());
				bf.setDrawbroomrect(false);
			} else {
				if (!broomLineIsSet) { // ERSTE LINIE
					// Phase 2: the end point is snapped to the dominant axis. For example, start
					// (50,10) and a click at (20,12) give xdist 30 > ydist 2, so the end is
					// (20,10), and the swap below makes the start (20,10) and the end (50,10).
					double xdist = Math.abs(startPoint.x - e.getPoint().getX());
					double ydist = Math.abs(startPoint.y - e.getPoint().getY());
					if (xdist > ydist) {
						endPoint = new Point2D.Double(e.getPoint().getX(), startPoint.y);
					} else {
						endPoint = new Point2D.Double(startPoint.x, e.getPoint().getY());
					}
					if ((startPoint.x > endPoint.x) || (startPoint.y > endPoint.y)) {
						Point2D.Double store = startPoint;
						startPoint = endPoint;
						endPoint = store;
					}
					broomLineIsSet = true;
					bf.setDrawfirstline(false);
				} else { // ZWEITE LINIE
					if (!broomDirectionIsSet) {

						// Phase 3: the click's side of the line picks the direction. A vertical
						// line gives right or left, and a horizontal line gives down or up.
						if (startPoint.x == endPoint.x) { // Vertikale Broomline
							if (e.getPoint().getX() > startPoint.x) { // nach rechts ziehen
								broomdirection = 1;
							} else { // nach links ziehen
								broomdirection = 3;
							}
						} else { // Horizontale Broomline
							if (e.getPoint().getY() > startPoint.y) { // nach unten ziehen
								broomdirection = 2;
							} else { // nach oben ziehen
								broomdirection = 0;
							}
						}
						currentbroomline = new Line2D.Double(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
						elementsInBroomAisle = BroomTwo.getBroomableElementsInDirection(currentbroomline, broomdirection, getController()
								.getModel().getAllVisibleElements());

						// Elements Edges within broom aisle
						// Store the children of these elements, not the elements themselves
						ArrayList<Element> elemsWithOneEdgeInBroomAisle = BroomTwo.getElementsWithOneEdgeInBroomAisle(currentbroomline,
								broomdirection, getController().getModel().getAllVisibleElements());
						for (Element p : elemsWithOneEdgeInBroomAisle) {
							if (!ElementTypes.isCanvasConnector(p)) {
								for (Element c : p.getAllVisibleChilds()) {
									if (!elementsInBroomAisle.contains(c)) {
										elementsInBroomAisle.add(c);
									}
								}
							}
						}

						storeSpatialElementInfos(elementsInBroomAisle);

						broomDirectionIsSet = true;

						// The click phases are cleared here, so the next left click starts a new
						// broom while the current sweep stays active for the wheel.
						startPointIsSet = false;
						broomLineIsSet = false;

						broomIsSet = true;

						firstrun = true;

						if (!undoStepIsSet) {
							SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
							undoStepIsSet = true;
						}

						broomedElements = null;
						bf.setDrawsecondline(false);
					}
				}
			}
			getController().getModel().repaint();
		}
	}

	public void mouseMoved(IDocMouseEvent e) {
		autoScroll(e);
		getController().getModel().repaint();

		// Preview of the first line: a zero-width or zero-height rectangle from the start to the
		// snapped point. For example, start (50,10) and mouse (20,12) give signedxdist 30 > 0 and
		// signedydist -2, so the rectangle is (20,10,30,0).
		if (startPointIsSet && (!broomLineIsSet)) {
			double signedxdist = startPoint.x - e.getPoint().getX();
			double signedydist = startPoint.y - e.getPoint().getY();

			double xdist = Math.abs(startPoint.x - e.getPoint().getX());
			double ydist = Math.abs(startPoint.y - e.getPoint().getY());
			Point2D.Double ep = null;
			if (xdist > ydist) {
				ep = new Point2D.Double(e.getPoint().getX(), startPoint.y);
			} else {
				ep = new Point2D.Double(startPoint.x, e.getPoint().getY());
			}
			Rectangle2D.Double bl = null;
			if (signedxdist > 0) {
				if (signedydist > 0) {
					bl = new Rectangle2D.Double(ep.x, ep.y, Math.abs(ep.x - startPoint.x), Math.abs(ep.y - startPoint.y));
				} else {
					bl = new Rectangle2D.Double(ep.x, startPoint.y, Math.abs(ep.x - startPoint.x), Math.abs(ep.y - startPoint.y));
				}
			} else {
				if (signedydist > 0) {
					bl = new Rectangle2D.Double(startPoint.x, ep.y, Math.abs(ep.x - startPoint.x), Math.abs(ep.y - startPoint.y));
				} else {
					bl = new Rectangle2D.Double(startPoint.x, startPoint.y, Math.abs(ep.x - startPoint.x), Math.abs(ep.y - startPoint.y));
				}
			}
			bf.setFirstLine(bl);
			bf.setDrawfirstline(true);
		}
		// Preview of the sweep side: the fixed line plus the current mouse point.
		if (startPointIsSet && broomLineIsSet && (!broomDirectionIsSet)) {
			bf.setDrawfirstline(false);
			bf.setStartPoint(startPoint);
			bf.setEndPoint(endPoint);
			bf.setDirectionPoint(e.getPoint());
			bf.setDrawsecondline(true);
		}

	}

	public void mouseWheelMoved(IDocMouseEvent e) {
		if (broomIsSet) {
			// Cleared so that a later reset or abort records an undo step for the moves made by
			// the wheel.
			undoStepIsSet = false;
			getController().getModel().repaint();
			MouseWheelEvent mwe = (MouseWheelEvent) e.getMouseEvent();
			// Negated so that a wheel rotation of -2 adds 2 to the total. The step size is the
			// grid size when the grid is active, or 10 while the middle button is held, and
			// otherwise 1.
			int differenz = -mwe.getWheelRotation();
			int factor = 1;
			if (getController().getGridController().isGridActive()) {
				factor = getController().getGridController().getGrid();
			}

			if (e.isButton2_Middle()) {
				factor = 10;
			}

			broomamount = broomamount + (differenz * factor);
			int griddedbroomamount = getController().getGridController().griddifyValue(broomamount);

			// Breite & Hoehe abhaengig von Richtung: 1 = rechts, 2 = unten, 3 = links, 0 = oben

			// Berechnung, ob Broom vertikal ist oder horizontal
			boolean vertical = (startPoint.x == endPoint.x);

			double width = 0;
			double height = 0;

			// A vertical line sweeps sideways, so the amount is the rectangle's width and its
			// height is the line length; a horizontal line does the reverse.
			if (vertical) { // Broom wirkt horizontal
				width = griddedbroomamount;
				height = Math.abs(endPoint.y - startPoint.y);
			} else { // Broom wirkt vertikal
				width = Math.abs(endPoint.x - startPoint.x);
				height = griddedbroomamount;
			}
			Rectangle2D.Double broomrect;
			if (vertical) {
				if (broomdirection == 1) {
					broomrect = new Rectangle2D.Double(startPoint.x, startPoint.y, width, height);
				} else {
					// For left (3) and up (0), the rectangle is shifted back by its size so that
					// it lies on the swept side of the line.
					broomrect = new Rectangle2D.Double(startPoint.x - width, startPoint.y, width, height);
				}

			} else {
				if (broomdirection == 0) {
					broomrect = new Rectangle2D.Double(startPoint.x, startPoint.y - height, width, height);
				} else {
					broomrect = new Rectangle2D.Double(startPoint.x, startPoint.y, width, height);
				}
			}
			bf.setBroomrect(broomrect);
			bf.setDrawbroomrect(true);

			// On the first wheel step the aisle elements are snapshotted. On the second, the aisle
			// snapshot is restored and then replaced by a snapshot of the required elements, and
			// later steps restore that one.
			if (broomedElements != null) {
				restoreSpatialElementStates();
				if (firstrun) {
					storeSpatialElementInfos(requiredElements);
					firstrun = false;
				}
			} else {
				storeSpatialElementInfos(elementsInBroomAisle);
			}

			// The full pass runs BroomTwo over all visible elements except the first list entry
			// while required-element recording is switched on. The list it records is then kept
			// for later steps.
			if (firstrun) {
				List<Element> allmodelelems = getController().getModel().getAllVisibleElements();
				allmodelelems.remove(0);
				LOGGER.info("Brooming Elements:");
				BroomTwo.reinitRequiredElementsList();
				BroomTwo.storeRequiredElements(true);
				BroomTwo.broomElements(this.getController(), currentbroomline, this.broomdirection, griddedbroomamount, allmodelelems,
						new ArrayList<Element>());
				BroomTwo.storeRequiredElements(false);
				requiredElements = BroomTwo.getRequiredElements();

				// Check for edges intersecting the Broom line having only one endpoint inside
				// Store the children of these elements, not the elements themselves
				ArrayList<Element> elemsWithOneEdgeInBroomAisle = BroomTwo.getElementsWithOneEdgeInBroomAisle(currentbroomline, broomdirection,
						this.getController().getModel().getAllVisibleElements());
				for (Element p : elemsWithOneEdgeInBroomAisle) {

					if (!ElementTypes.isCanvasConnector(p)) {
						for (Element c : p.getAllVisibleChilds()) {
							if (!requiredElements.contains(c)) {
								requiredElements.add(c);
							}

						}
					}
				}
				// The canvas connector is put at the front of the required list.
				requiredElements.add(0, this.getController().getModel().getCanvasConnector());
				LOGGER.info("Elements broomed- - __________________________________________ - -");
			} else {
				// in allen anderen Fällen nur die benötigten Elemente verschieben
				BroomTwo.broomElements(this.getController(), currentbroomline, this.broomdirection, griddedbroomamount, requiredElements,
						new ArrayList<Element>());
			}

		}

	}

	/**
	 * Always reports the tool as hard-locked.
	 */
	public boolean isHardLocked() {
		return true;
	}

	public void mouseExited(IDocMouseEvent e) {
		reset();
	}

	/**
	 * Records any pending undo step, removes the feedback component and turns embedding changes
	 * and automatic rearrangements back on.
	 */
	public void abort() {

		if (!undoStepIsSet) {
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(this.getController().getModel());
			undoStepIsSet = true;
		}

		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(bf);

		getController().getModel().setEmbeddingsChangeable(true);
		getController().getModel().setAutomaticalRearrangements(true);
		getController().getModel().repaint();
	}

	/**
	 * Replaces the whole snapshot with the current bounds of the given elements; an empty list
	 * leaves an empty map.
	 */
	private void storeSpatialElementInfos(ArrayList<Element> elementsInBroomAisle) {
		broomedElements = new Hashtable<Element, Rectangle2D.Double>();
		for (Element e : elementsInBroomAisle) {
			Rectangle2D.Double si = getSpatialInfo(e);
			broomedElements.put(e, si);
		}
	}

	/**
	 * Called when the mouse leaves the canvas as well as directly. It takes a pending undo
	 * snapshot, hides all three previews and restarts the click phases.
	 */
	public void reset() {

		if (!undoStepIsSet) {
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(this.getController().getModel());
			undoStepIsSet = true;
		}
		bf.setDrawbroomrect(false);
		bf.setDrawfirstline(false);
		bf.setDrawsecondline(false);

		init(undoStepIsSet);
	}

	private void restoreSpatialElementStates() {

		Vector<Element> elements = new Vector<Element>(broomedElements.keySet());

		// Sort Elements so that parents come before their children
		int errorcount = -1;

		boolean sorted = false;
		Vector<Element> sortedelements = new Vector<Element>();
		while (!sorted) {
			Vector<Element> unsortedrest = new Vector<Element>();
			errorcount = elements.size();
			for (Element e : elements) {
				if (!ElementTypes.isCanvasConnector(e)) {
					if (sortedelements.contains(e.getParent()) || e.getParent() == null || !broomedElements.containsKey(e.getParent())) {
						sortedelements.add(e);
					} else {
						unsortedrest.add(e);
					}
				} else {
					sortedelements.add(e);
				}
			}

			if (unsortedrest.isEmpty()) {
				sorted = true;
			} else {
				elements = unsortedrest;
				if (errorcount <= unsortedrest.size()) {
					LOGGER.info("Broom:Es ist ein Fehler in bei der Sortierung der Elemente aufgetreten! Schleife wird beendet.");
					sorted = true;
				}
				errorcount = unsortedrest.size();
			}
		}

		// Writes the bounds back in parent-first order.
		for (Element e : sortedelements) {
			setSpatialInfo(e, broomedElements.get(e));
		}

	}

	private Rectangle2D.Double getSpatialInfo(Element e) {
		Rectangle2D.Double si = new Rectangle2D.Double();
		// X,Y bestimmen
		if (!ElementTypes.isElementModifier(e) && !ElementTypes.isRelationModifier(e)) {
			si.x = e.getX();
			si.y = e.getY();
		} else { // Modifier: Mittelpunkt speichern
			Modifier m = (Modifier) (Object) e;
			si.x = m.getX() + m.getWidth() / 2.0;
			si.y = e.getY() + m.getHeight() / 2.0;
		}
		// Breite + Hoehe bestimmen
		si.width = e.getWidth();
		si.height = e.getHeight();

		return si;
	}

	private void setSpatialInfo(Element e, Rectangle2D.Double si) {
		e.setX(si.getX());
		e.setY(si.getY());
		e.setWidth(si.getWidth());
		e.setHeight(si.getHeight());
	}

	@Override
	public void destroy() {
		// Removes the feedback component registered in the constructor.
		super.destroy();
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(bf);
	}
}
