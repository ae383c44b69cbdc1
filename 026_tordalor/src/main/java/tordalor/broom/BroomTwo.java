/*
 * Rearranges diagram elements through the model's message controller in two ways that share static
 * state. moveOverlappingElements pushes eligible elements that lie next to a rectangle and come
 * within step of it outward, in four passes (right, left, down, up), sending unrecorded position
 * messages and collecting each moved element in a static set. createNewList must run first to
 * create that set, and makeFinalBroomMessage afterwards resends the final positions of that set as
 * one recorded message. broomElements sweeps a line in one direction, chaining recursively from
 * the nearest element in its aisle to the farthest and moving or resizing them on the way back;
 * getBroomableElementsInDirection walks the same chain but only collects the elements. All
 * geometry helpers use direction codes 0 to 3 for up, right, down and left, and treat a width or
 * height of 1 or less as zero.
 */
package tordalor.broom;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.commons.message.IMessage;
import seeme.controller.message.ResizeBasicElementWithoutCheck;
import seeme.controller.message.SetPositionMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Used only through its static methods; the private constructor below prevents instances.
 */
public class BroomTwo {
	private static final Logger LOGGER = Logger.getLogger(BroomTwo.class);

	// broom directions
	public static final int UP = 0; // NORTH
	/**
	 * The switch statements below compare against the literals 0 to 3, so these values must stay
	 * as they are.
	 */
	public static final int RIGHT = 1; // EAST
	public static final int DOWN = 2; // SOUTH
	public static final int LEFT = 3; // WEST

	/**
	 * Smallest step calcGridStep returns, and the step itself when the grid is off.
	 */
	public static final int STANDARDSTEP = 5;

	private BroomTwo() {
	}

	// should we store the elements we change in any way for further usage
	private static boolean storeRequiredElements = false;
	/**
	 * Filled by broomElements only while storeRequiredElements is true. It stays null until
	 * reinitRequiredElementsList runs, so that must be called before the flag is switched on.
	 */
	private static ArrayList<Element> requiredElements;
	/**
	 * Every element shifted by moveElements. It is null until createNewList runs, and moveElements
	 * throws a NullPointerException before that.
	 */
	private static HashSet<Element> movedElements;
	private static HashSet<Element> resizedElements;

	/**
	 * Turns the element's bounds into a rectangle and delegates, so the element's area is handled
	 * like a selection rectangle.
	 */
	public static void moveOverlappingElements(Element elem,
			Controller controller, List<Element> broomElements, int step,
			List<Element> parentElements, List<Element> childElements) {
		moveOverlappingElements(
				new Rectangle2D.Double(elem.getX(), elem.getY(), elem
						.getWidth(), elem.getHeight()), controller,
				broomElements, step, parentElements, childElements);
	}

	/**
	 * Runs four passes over all model elements. In each pass an element qualifies if it starts
	 * beyond the rectangle on that side, overlaps it on the other axis, is a movable type, and is
	 * in none of broomElements, parentElements or childElements. If any qualifying element comes
	 * closer than step, the whole qualifying group without nested children is shifted by one
	 * common amount.
	 */
	public static void moveOverlappingElements(Rectangle2D sel,
			Controller ctrl, List<Element> broomElements, int step,
			List<Element> parentElements, List<Element> childElements) {

		HashSet<Element> rightList = new HashSet<Element>();
		HashSet<Element> rightListNoChilds = new HashSet<Element>();
		boolean moveThemRight = true;
		moveThemRight = false;
		for (Element el : ctrl.getModel().getAllElements()) {
			if ((el.getX() > sel.getX() && isValidMoveElement(el)
					&& liegenNebeneinander(sel, el)
					&& !broomElements.contains(el)
					&& !parentElements.contains(el) && !childElements
						.contains(el))
					|| rightListNoChilds.contains(el)) {
				rightList.add(el);
				// Moves the right group when the gap is below step; e.g. rectangle x 0 width 100,
				// element x 102, step 5: 100 > 97, so the group moves.
				if (sel.getX() + sel.getWidth() > el.getX() - step) {
					moveThemRight = true;
				}
			}
		}
		if (moveThemRight) {
			// Only top-level members are moved, so an element whose ancestor is also in the group
			// is not shifted on its own as well.
			rightListNoChilds = removeChilds(rightList);
			// With UP, getElementsEdge gives the smallest left x of the group, which is its edge
			// facing the rectangle.
			int edge = getElementsEdge(UP, rightListNoChilds);
			// moveStep = step + griddifyValue(edge) - edge puts that edge at griddifyValue(edge) +
			// step; e.g. step 5, edge 102 and a griddified value of 100 give moveStep 3, so the
			// edge lands on 105.
			int moveStep = step
					+ ctrl.getGridController().griddifyValue((int) (edge))
					- (int) (edge);
			moveElements(ctrl, rightListNoChilds, moveStep, 0.0);
		}

		HashSet<Element> leftList = new HashSet<Element>();
		HashSet<Element> leftListNoChilds = new HashSet<Element>();
		boolean moveThemLeft = true;
		moveThemLeft = false;
		for (Element el : ctrl.getModel().getAllElements()) {
			// This is the mirror of the right pass. The element must end left of the rectangle's
			// right edge, measured with getX2, so a width of 1 or less counts as a point.
			if ((getX2(el) < sel.getX() + sel.getWidth()
					&& isValidMoveElement(el) && liegenNebeneinander(sel, el)
					&& !broomElements.contains(el)
					&& !parentElements.contains(el) && !childElements
						.contains(el))
					|| leftListNoChilds.contains(el)) {
				leftList.add(el);
				// Moves the left group when its right edge is within step of the rectangle's left
				// edge; e.g. rectangle x 100, element ending at 98, step 5: 95 < 98.
				if (sel.getX() - step < getX2(el)) {
					moveThemLeft = true;
				}
			}
		}
		if (moveThemLeft) {
			leftListNoChilds = removeChilds(leftList);
			// With DOWN, getElementsEdge gives the largest right edge, which ends at
			// griddifyValue(edge) - step; e.g. edge 98, griddified value 100 and step 5 give
			// moveStep 3 and a right edge of 95.
			int edge = getElementsEdge(DOWN, leftListNoChilds);
			int moveStep = step + (int) (edge)
					- ctrl.getGridController().griddifyValue((int) (edge));
			moveElements(ctrl, leftListNoChilds, -moveStep, 0.0);
		}

		HashSet<Element> downList = new HashSet<Element>();
		HashSet<Element> downListNoChilds = new HashSet<Element>();
		boolean moveThemDown = true;
		moveThemDown = false;
		for (Element el : ctrl.getModel().getAllElements()) {
			if ((el.getY() > sel.getY() && isValidMoveElement(el)
					&& liegenUebereinander(sel, el)
					&& !broomElements.contains(el)
					&& !parentElements.contains(el) && !childElements
						.contains(el))
					|| downListNoChilds.contains(el)) {
				downList.add(el);
				// The down pass uses the same gap test on the vertical axis, and
				// liegenUebereinander checks for horizontal overlap.
				if (sel.getY() + sel.getHeight() > el.getY() - step) {
					moveThemDown = true;
				}
			}
		}
		if (moveThemDown) {
			downListNoChilds = removeChilds(downList);
			// With LEFT, getElementsEdge gives the smallest top y, so the group's top ends at
			// griddifyValue(edge) + step, as in the right pass.
			int edge = getElementsEdge(LEFT, downListNoChilds);
			int moveStep = step
					+ ctrl.getGridController().griddifyValue((int) (edge))
					- (int) (edge);
			moveElements(ctrl, downListNoChilds, 0.0, moveStep);
		}

		HashSet<Element> upList = new HashSet<Element>();
		HashSet<Element> upListNoChilds = new HashSet<Element>();
		boolean moveThemUp = true;
		moveThemUp = false;
		for (Element el : ctrl.getModel().getAllElements()) {
			if ((getY2(el) < sel.getY() + sel.getHeight()
					&& isValidMoveElement(el) && liegenUebereinander(sel, el)
					&& !broomElements.contains(el)
					&& !parentElements.contains(el) && !childElements
						.contains(el))
					|| upListNoChilds.contains(el)) {
				upList.add(el);
				if (sel.getY() - step < getY2(el)) {
					moveThemUp = true;
				}
			}
		}
		if (moveThemUp) {
			upListNoChilds = removeChilds(upList);
			// With RIGHT, getElementsEdge gives the largest bottom. The parameter step is
			// overwritten here with the upward distance, which places that bottom at
			// griddifyValue(edge) - step.
			int edge = getElementsEdge(RIGHT, upListNoChilds);
			step = step + (int) (edge)
					- ctrl.getGridController().griddifyValue((int) (edge));
			moveElements(ctrl, upListNoChilds, 0.0, -step);
		}
	}

	/**
	 * Maps a direction code to one extreme coordinate of the set: UP gives the minimum left x,
	 * RIGHT the maximum bottom, DOWN the maximum right edge, and any other code the minimum top.
	 * Values are truncated to int. An empty set yields Integer.MAX_VALUE for the minimum cases and
	 * 0 for the maximum cases.
	 */
	private static int getElementsEdge(int direction, HashSet<Element> elements) {
		int edge;
		if (direction == UP) {
			edge = Integer.MAX_VALUE;
			for (Element el : elements) {
				edge = Math.min((int) el.getX(), edge);
			}
		} else if (direction == RIGHT) {
			edge = 0;
			for (Element el : elements) {
				edge = Math.max((int) (el.getY() + el.getHeight()), edge);
			}
		} else if (direction == DOWN) {
			edge = 0;
			for (Element el : elements) {
				edge = Math.max((int) (el.getX() + el.getWidth()), edge);
			}
		} else {
			edge = Integer.MAX_VALUE;
			for (Element el : elements) {
				edge = Math.min((int) el.getY(), edge);
			}
		}
		return edge;
	}

	/**
	 * Copies the set, then removes every element found in any member's getAllChilds. Only elements
	 * with no ancestor in the set remain, and the input set is not changed.
	 */
	private static HashSet<Element> removeChilds(HashSet<Element> completeList) {
		HashSet<Element> listWithoutChilds = new HashSet<Element>();
		for (Element moveEl : completeList) {
			listWithoutChilds.add(moveEl);
		}
		for (Element moveEl : completeList) {
			for (Element child : moveEl.getAllChilds()) {
				listWithoutChilds.remove(child);
			}
		}
		return listWithoutChilds;
	}

	/**
	 * True when the rectangle's vertical range overlaps the element's closed range [getY1, getY2]:
	 * the rectangle's top or bottom falls inside it, or the rectangle spans it. E.g. rectangle y 0
	 * height 50 against an element at y 40 height 20 gives 50 in [40, 60], so true; an element at
	 * y 60 gives false.
	 */
	private static boolean liegenNebeneinander(Rectangle2D sel, Element c2) {
		return (sel.getY() >= getY1(c2) && sel.getY() <= getY2(c2))
				|| (sel.getY() + sel.getHeight() >= getY1(c2) && sel.getY()
						+ sel.getHeight() <= getY2(c2))
				|| (sel.getY() <= getY1(c2) && sel.getY() + sel.getHeight() >= getY2(c2));
	}

	/**
	 * Same closed-range overlap test on the horizontal axis, used by the up and down passes.
	 */
	private static boolean liegenUebereinander(Rectangle2D sel, Element c2) {
		return (sel.getX() >= getX1(c2) && sel.getX() <= getX2(c2))
				|| (sel.getX() + sel.getWidth() >= getX1(c2) && sel.getX()
						+ sel.getWidth() <= getX2(c2))
				|| (sel.getX() <= getX1(c2) && sel.getX() + sel.getWidth() >= getX2(c2));
	}

	/**
	 * Sends one unrecorded SetPositionsMessage for the whole set. The three parallel lists are
	 * filled in the same iteration, so index i of each list belongs to the same element.
	 */
	private static void moveElements(Controller controller,
			HashSet<Element> elems, double x, double y) {
		List<Element> eList = new Vector<Element>();
		List<Number> xList = new Vector<Number>();
		List<Number> yList = new Vector<Number>();
		for (Element el : elems) {
			eList.add(el);
			movedElements.add(el); // the set keeps each element only once
			xList.add(el.getX() + x);
			yList.add(el.getY() + y);
		}
		SetPositionsMessage message = new SetPositionsMessage(eList, xList,
				yList, false);
		message.setShallBeRecorded(false);
		controller.getModel().getMessageController().process(message);
	}

	/**
	 * Must run before moveOverlappingElements. It replaces the set, so elements from an earlier
	 * run are dropped.
	 */
	public static void createNewList() {
		movedElements = new HashSet<Element>();
	}

	/**
	 * Returns the set itself, which is null until createNewList runs.
	 */
	public static HashSet<Element> getBroomedElements() {
		return movedElements;
	}

	/**
	 * Resends every element in movedElements at its current position with recording switched on,
	 * so the outcome of the earlier unrecorded moves goes out as one recorded message. With
	 * nothing moved, the message carries empty lists.
	 */
	public static void makeFinalBroomMessage(Controller controller) {
		List<Element> eList = new Vector<Element>();
		List<Number> xList = new Vector<Number>();
		List<Number> yList = new Vector<Number>();
		for (Element el : movedElements) {
			eList.add(el);
			xList.add(el.getX());
			yList.add(el.getY());
		}
		SetPositionsMessage message = new SetPositionsMessage(eList, xList,
				yList, false);
		message.setShallBeRecorded(true);
		controller.getModel().getMessageController().process(message);
	}

	/**
	 * Excludes text containers, segment lines, all mousehole kinds and specifiers from the overlap
	 * passes; all other types may be moved.
	 */
	private static boolean isValidMoveElement(Element el) {
		boolean valid = true;
		if (ElementTypes.isTextContainer(el)
				|| ElementTypes.isSegmentLine(el)
				|| ElementTypes.isOuterMousehole(el)
				|| ElementTypes.isInnerMousehole(el)
				|| ElementTypes.isInnerMouseholeOfAnchorPoint(el)
				|| ElementTypes.isInnerMouseholeOfSpecificator(el)
				|| ElementTypes.isSpecifier(el)) {
			valid = false;
		}
		return valid;
	}

	/**
	 * returns the smallest multiple of the grid that is at least the normal
	 * broom step, or the normal broom step if the grid is off
	 */
	public static int calcGridStep(Controller controller) {
		int finalGridStep;
		if (controller.getGridController().isGridActive()) {
			int grid = controller.getGridController().getGrid();
			// workgridstep starts from the raw grid value, so it gets its own lower bound below.
			int workgridstep = grid;
			// Values below 1 are raised to 1 so the loop always advances; e.g. grid 0 or -3 yields
			// 5, grid 2 steps 2, 4, 6 and yields 6, and grid 10 yields 10.
			if (grid < 1) {
				grid = 1;
			}
			if (workgridstep < 1) {
				workgridstep = 1;
			}
			while (workgridstep < STANDARDSTEP) {
				workgridstep = workgridstep + grid;
			}
			finalGridStep = workgridstep;
		} else {
			finalGridStep = STANDARDSTEP;
		}
		return finalGridStep;
	}

	private static double getX1(Element e) {
		return e.getX();
	}

	private static double getY1(Element e) {
		return e.getY();
	}

	/**
	 * Right edge used by every geometry check; e.g. x 10 with width 1 gives 10, while width 2
	 * gives 12.
	 */
	private static double getX2(Element e) {
		double width = e.getWidth();
		if (width <= 1) {
			width = 0; // a width of 1 or less counts as none
		}
		return e.getX() + width;
	}

	/**
	 * Bottom edge with the same rule, so thin horizontal elements count as a single y.
	 */
	private static double getY2(Element e) {
		double height = e.getHeight();
		if (height <= 1) {
			height = 0; // a height of 1 or less counts as none
		}
		return e.getY() + height;
	}

	/**
	 * @param direction
	 *            0 for Up, 1 for Right, 2 for Down, and 3 for Left
	 */
	public static ArrayList<Element> getElementsWithEdgesInDirection(
			List<Element> elementsToCheck, double positionValue, int direction) {
		ArrayList<Element> elementsInWithEdgeInDirection = new ArrayList<Element>();

		// Keeps elements that reach the position or lie beyond it in the given direction. Up keeps
		// tops with y at most the position, right keeps right edges at or past it, down keeps
		// bottoms at or past it, and left keeps left edges at or before it. An unknown code
		// returns an empty list.
		switch (direction) {
		case 0:
			for (Element el : elementsToCheck) {
				if (getY1(el) <= positionValue) {
					elementsInWithEdgeInDirection.add(el);
				}
			}
			break;
		case 1:
			for (Element el : elementsToCheck) {
				if (getX2(el) >= positionValue) {
					elementsInWithEdgeInDirection.add(el);
				}
			}
			break;
		case 2:
			for (Element el : elementsToCheck) {
				if (getY2(el) >= positionValue) {
					elementsInWithEdgeInDirection.add(el);
				}
			}
			break;
		case 3:
			for (Element el : elementsToCheck) {
				if (getX1(el) <= positionValue) {
					elementsInWithEdgeInDirection.add(el);
				}
			}
			break;
		default:
			break;
		}
		return elementsInWithEdgeInDirection;
	}

	/**
	 *
	 * Elements in direction are those which are in the Broom Operation aisle
	 *
	 * @param broomdirection
	 *            0 for Up, 1 for Right, 2 for Down, and 3 for Left
	 */
	public static ArrayList<Element> getAllElementsInBroomAisle(
			Line2D broomline, int broomdirection, List<Element> elementsToCheck) {
		ArrayList<Element> elementsInBroomIsle = new ArrayList<Element>();

		// Each case keeps an element that reaches the line toward the broom direction and overlaps
		// the line's span on the other axis. The doubled negations read as "not entirely before
		// the line's start" and "not entirely after its end". The line's first coordinate serves
		// as lower bound and its second as upper bound, so the line must be given with its smaller
		// coordinate first.
		switch (broomdirection) {
		case 0:
			for (Element el : elementsToCheck) {
				if (((getY1(el) <= broomline.getY1()) || (getY2(el) <= broomline
						.getY1()))
						&& (!(getX1(el) < broomline.getX1()) || !(getX2(el) < broomline
								.getX1()))
						&& (!(getX1(el) > broomline.getX2()) || !(getX2(el) > broomline
								.getX2()))) {
					elementsInBroomIsle.add(el);
				}
			}
			break;
		case 1:
			for (Element el : elementsToCheck) {
				if (((getX1(el) >= broomline.getX2()) || (getX2(el) >= broomline
						.getX2()))
						&& (!(getY1(el) < broomline.getY1()) || !(getY2(el) < broomline
								.getY1()))
						&& (!(getY1(el) > broomline.getY2()) || !(getY2(el) > broomline
								.getY2()))) {
					elementsInBroomIsle.add(el);
				}
			}
			break;
		case 2:
			for (Element el : elementsToCheck) {
				if (((getY1(el) >= broomline.getY1()) || (getY2(el) >= broomline
						.getY2()))
						&& (!(getX1(el) < broomline.getX1()) || !(getX2(el) < broomline
								.getX1()))
						&& (!(getX1(el) > broomline.getX2()) || !(getX2(el) > broomline
								.getX2()))) {
					elementsInBroomIsle.add(el);
				}
			}
			break;
		case 3:
			for (Element el : elementsToCheck) {
				if (((getX1(el) <= broomline.getX1()) || (getX2(el) <= broomline
						.getX1()))
						&& (!(getY1(el) < broomline.getY1()) || !(getY2(el) < broomline
								.getY1()))
						&& (!(getY1(el) > broomline.getY2()) || !(getY2(el) > broomline
								.getY2()))) {
					elementsInBroomIsle.add(el);
				}
			}
			break;

		default:
			break;
		}
		return elementsInBroomIsle;
	}

	/**
	 *
	 * Elements in the Broom Operation aisle that are crossed by the broomline
	 *
	 * @param broomdirection
	 *            0 for Up, 1 for Right, 2 for Down, and 3 for Left
	 */
	public static ArrayList<Element> getElementsWithOneEdgeInBroomAisle(
			Line2D broomline, int broomdirection, List<Element> elementsToCheck) {
		ArrayList<Element> elementsWithOneEdgeInBroomIsle = new ArrayList<Element>();

		// Keeps only elements the line cuts through; for up, the top is at or above the line and
		// the bottom below it. E.g. with line y 100, an element spanning 80 to 120 is kept, while
		// one spanning 40 to 60 is not. The span overlap is the same as in
		// getAllElementsInBroomAisle.
		switch (broomdirection) {
		case 0:
			for (Element el : elementsToCheck) {
				if ((getY1(el) <= broomline.getY1()) && (getY2(el) > broomline.getY1())
						&& (!(getX1(el) < broomline.getX1()) || !(getX2(el) < broomline.getX1()))
						&& (!(getX1(el) > broomline.getX2()) || !(getX2(el) > broomline.getX2()))) {
					elementsWithOneEdgeInBroomIsle.add(el);
				}
			}
			break;
		// For right and down, the strict comparison is on the near edge and the inclusive one on
		// the far edge, the reverse of up and left. This decides where an element whose edge lies
		// exactly on the line is placed.
		case 1:
			for (Element el : elementsToCheck) {
				if ((getX1(el) < broomline.getX1()) && (getX2(el) >= broomline.getX1())
						&& (!(getY1(el) < broomline.getY1()) || !(getY2(el) < broomline.getY1()))
						&& (!(getY1(el) > broomline.getY2()) || !(getY2(el) > broomline.getY2()))) {
					elementsWithOneEdgeInBroomIsle.add(el);
				}
			}
			break;
		case 2:
			for (Element el : elementsToCheck) {
				if ((getY1(el) < broomline.getY1()) && (getY2(el) >= broomline.getY1())
						&& (!(getX1(el) < broomline.getX1()) || !(getX2(el) < broomline.getX1()))
						&& (!(getX1(el) > broomline.getX2()) || !(getX2(el) > broomline.getX2()))) {
					elementsWithOneEdgeInBroomIsle.add(el);
				}
			}
			break;
		case 3:
			for (Element el : elementsToCheck) {
				if ((getX1(el) <= broomline.getX1()) && (getX2(el) > broomline.getX1())
						&& (!(getY1(el) < broomline.getY1()) || !(getY2(el) < broomline.getY1()))
						&& (!(getY1(el) > broomline.getY2()) || !(getY2(el) > broomline.getY2()))) {
					elementsWithOneEdgeInBroomIsle.add(el);
				}
			}
			break;

		default:
			break;
		}
		return elementsWithOneEdgeInBroomIsle;
	}

	/**
	 * get the element nearest to the broomline in the given direction,
	 * skipping the elements to ignore
	 *
	 * @param broomdirection
	 *            0 for Up,1 for Right,2 for Down, and 3 for Left
	 * @return the nearest element, or null if there is none
	 */
	public static Element getNearestElementToBroomLine(Line2D broomline,
			int broomdirection, List<Element> elementsToCheck,
			List<Element> elementsToIgnore) {
		// Linear scan in which the strict > keeps the earlier element on a tie. Elements in
		// elementsToIgnore are never chosen, and the result is null when the list is empty or
		// fully ignored.
		Element acutallyNearestElement = null;

		for (Element el : elementsToCheck) {
			if (!elementsToIgnore.contains(el)) {
				if (acutallyNearestElement == null) {
					acutallyNearestElement = el;
				} else {
					// calc which element is nearest
					if (calcDistanceToBroomline(broomline, broomdirection,
							acutallyNearestElement) > calcDistanceToBroomline(
							broomline, broomdirection, el)) {
						acutallyNearestElement = el;
					}
				}
			}
		}
		return acutallyNearestElement;
	}

	public static double calcDistanceToBroomline(Line2D broomline,
			int broomdirection, Element el) {
		// Stays -1.0 for an element behind the line and for an unknown direction code.
		double distance = -1.0;

		switch (broomdirection) {
		case 0:
			// For up, an element wholly above the line measures from the line to its bottom, an
			// element the line cuts measures to its top, and an element wholly below is only
			// logged. E.g. with line y 100, an element from 40 to 60 gives 40 and one from 80 to
			// 120 gives 20.
			if (getY2(el) > broomline.getY1()) {
				if (getY1(el) > broomline.getY1()) {
					LOGGER.info("CalcDistanceToBroomline: Element:" + el
							+ " liegt hinter der BroomLinie, Richtung: UP");
				} else {
					// the edges prevail
					distance = broomline.getY1() - getY1(el);
				}

			} else {
				distance = broomline.getY1() - getY2(el);
			}
			break;
		case 1:
			// The right case mirrors this: an element wholly to the right measures to its left
			// edge, and a cut element measures to its right edge.
			if (getX1(el) < broomline.getX1()) {
				if (getX2(el) < broomline.getX1()) {
					LOGGER.info("CalcDistanceToBroomline: Element:" + el
							+ " liegt hinter der BroomLinie, Richtung: RIGHT");
				} else {
					// the edges prevail
					distance = getX2(el) - broomline.getX1();
				}

			} else {
				distance = getX1(el) - broomline.getX1();
			}
			break;
		case 2:
			if (getY1(el) < broomline.getY1()) {
				if (getY2(el) < broomline.getY1()) {
					LOGGER.info("CalcDistanceToBroomline: Element:" + el
							+ " liegt hinter der BroomLinie, Richtung: DOWN");
				} else {
					// the edges prevail
					distance = getY2(el) - broomline.getY1();
				}
			} else {
				distance = getY1(el) - broomline.getY1();
			}
			break;
		case 3:
			if (getX2(el) > broomline.getX1()) {
				if (getX1(el) > broomline.getX1()) {
					LOGGER.info("CalcDistanceToBroomline: Element:" + el
							+ " liegt hinter der BroomLinie, Richtung: LEFT");
				} else {
					// the edges prevail
					distance = broomline.getX1() - getX1(el);
				}
			} else {
				distance = broomline.getX1() - getX2(el);
			}
			break;
		default:
			break;
		}

		return distance;
	}

	/**
	 * True when the line cuts through the element, as in getElementsWithOneEdgeInBroomAisle;
	 * broomElements resizes such elements instead of moving them.
	 */
	public static boolean elementHasBackendInBroomAisle(Line2D broomline,
			int broomdirection, Element elementInBroomAisle) {
		boolean erg = false;

		switch (broomdirection) {
		case 0:
			if (getY1(elementInBroomAisle) <= broomline.getY1()
					&& getY2(elementInBroomAisle) > broomline.getY1()) {
				erg = true;
			}
			break;
		case 1:
			if (getX2(elementInBroomAisle) >= broomline.getX1()
					&& getX1(elementInBroomAisle) < broomline.getX1()) {
				erg = true;
			}
			break;
		case 2:
			if (getY1(elementInBroomAisle) < broomline.getY1()
					&& getY2(elementInBroomAisle) >= broomline.getY1()) {
				erg = true;
			}
			break;
		case 3:
			if (getX2(elementInBroomAisle) > broomline.getX1()
					&& getX1(elementInBroomAisle) <= broomline.getX1()) {
				erg = true;
			}
			break;
		default:
			break;
		}
		return erg;
	}

	/**
	 * True when the element lies wholly ahead of the line; e.g. for up with line y 100, an element
	 * from 40 to 60 qualifies and one from 80 to 120 does not.
	 */
	public static boolean elementHasFrontendInBroomAisle(Line2D broomline,
			int broomdirection, Element elementInBroomAisle) {
		boolean erg = false;

		switch (broomdirection) {
		case 0:
			if (getY2(elementInBroomAisle) <= broomline.getY1()
					&& getY1(elementInBroomAisle) < broomline.getY1()) {
				erg = true;
			}
			break;
		case 1:
			if (getX1(elementInBroomAisle) >= broomline.getX1()
					&& getX2(elementInBroomAisle) > broomline.getX1()) {
				erg = true;
			}
			break;
		case 2:
			if (getY1(elementInBroomAisle) >= broomline.getY1()
					&& getY2(elementInBroomAisle) > broomline.getY1()) {
				erg = true;
			}
			break;
		case 3:
			if (getX2(elementInBroomAisle) <= broomline.getX1()
					&& getX1(elementInBroomAisle) < broomline.getX1()) {
				erg = true;
			}
			break;
		default:
			break;
		}
		return erg;
	}

	private int broomwithgrid = 0;

	/**
	 * Recursively brooms the elements in the broom aisle, starting with the
	 * one farthest from the broomline.
	 */
	public static void broomElements(Controller controler, Line2D broomline,
			int broomdirection, double broomamount,
			List<Element> modelElements, List<Element> treatedElements) {

		// Each call handles exactly one element. It narrows modelElements to broomable elements at
		// or beyond the line, picks the nearest untreated element in the aisle, marks it treated
		// and recurses with a line widened over that element and moved to its edge. The calls
		// therefore form a chain from near to far. An element is changed only after its recursive
		// call returns, and the recursion receives the already filtered list, so each level
		// searches a subset of the level above.
		ArrayList<Element> allElementsInDirection = new ArrayList<Element>();
		ArrayList<Element> elementsInBroomAisle = new ArrayList<Element>();

		if (broomdirection == UP) {
			// - check if we have elements in broom direction from the first
			// element on
			allElementsInDirection = filterNotBroomable(getElementsWithEdgesInDirection(
					modelElements, broomline.getY1(), broomdirection));
			// - create a list with all elements in broom aisle
			elementsInBroomAisle = getAllElementsInBroomAisle(broomline,
					broomdirection, allElementsInDirection);

			// handle all elements in the broom alley, Top
			Element nearestElement = getNearestElementToBroomLine(broomline,
					broomdirection, elementsInBroomAisle, treatedElements);
			// treatedByParent skips the element's own change when its parent is already in the
			// chain. The up and left cases also skip an anchor point that is not specified, unless
			// its parent is a canvas connector.
			boolean treatedByParent = false;
			if (nearestElement != null) {
				if (!treatedElements.contains(nearestElement)) {
					Element parentElem = nearestElement.getParent();
					if (treatedElements.contains(parentElem)) {
						treatedByParent = true;
					} else if (ElementTypes
							.isAnchorPoint(nearestElement)
							&& !((AnchorPoint) nearestElement).isSpecified()
							&& !ElementTypes.isCanvasConnector(parentElem)) {
						treatedByParent = true;
					}

					// Adding the element before recursing keeps it out of the deeper searches,
					// which would otherwise find it again as nearest.
					treatedElements.add(nearestElement);
					Line2D.Double newBroomline = calcBroomline(nearestElement,
							broomline, broomdirection);

					broomElements(controler, newBroomline, broomdirection,
							broomamount, allElementsInDirection,
							treatedElements);

					// Restores the list, so the caller gets treatedElements back as it passed it.
					treatedElements.remove(nearestElement); // okay that's a bit
					// sloppy

					// move or resize the element after the rest of the aisle
					// was broomed, unless it is left to its parent
					if (!treatedByParent) {
						// Cut elements are resized rather than moved. Both branches send
						// unrecorded messages and, while storing is on, add the element to
						// requiredElements at most once.
						if (elementHasBackendInBroomAisle(broomline,
								broomdirection, nearestElement)) {
							// If the broomline intersects with an element, we
							// resize the element
							IMessage rem = new ResizeBasicElementWithoutCheck(
									nearestElement, 0.0, -broomamount, 2);

							rem.setShallBeRecorded(false);
							controler.getModel().getMessageController()
									.process(rem);
							if (storeRequiredElements
									&& !requiredElements.contains(nearestElement)) {
								requiredElements.add(nearestElement);
							}

						} else {
							// Broom the element
							IMessage spm = new SetPositionMessage(
									nearestElement, nearestElement.getX(),
									nearestElement.getY() - broomamount);
							spm.setShallBeRecorded(false);
							controler.getModel().getMessageController()
									.process(spm);
							if (storeRequiredElements
									&& !requiredElements.contains(nearestElement)) {
								requiredElements.add(nearestElement);
							}
						}
					}
				}
			}
		} else if (broomdirection == RIGHT) {
			// The right case follows the up case, except that unspecified anchor points are not
			// left to their parent.
			allElementsInDirection = filterNotBroomable(getElementsWithEdgesInDirection(
					modelElements, broomline.getX1(), broomdirection));
			elementsInBroomAisle = getAllElementsInBroomAisle(broomline,
					broomdirection, allElementsInDirection);

			Element nearestElement = getNearestElementToBroomLine(broomline,
					broomdirection, elementsInBroomAisle, treatedElements);
			boolean treatedByParent = false;
			if (nearestElement != null) {
				if (!treatedElements.contains(nearestElement)) {
					Element parentElem = nearestElement.getParent();
					if (treatedElements.contains(parentElem)) {
						treatedByParent = true;
					}

					treatedElements.add(nearestElement);
					Line2D.Double newBroomline = calcBroomline(nearestElement,
							broomline, broomdirection);

					broomElements(controler, newBroomline, broomdirection,
							broomamount, allElementsInDirection,
							treatedElements);

					treatedElements.remove(nearestElement); // okay that's a bit
					// sloppy

					// move or resize the element after the rest of the aisle
					// was broomed, unless its parent was already broomed
					if (!treatedByParent) {
						if (elementHasBackendInBroomAisle(broomline,
								broomdirection, nearestElement)) {
							// If the broomline intersects with an element, we
							// resize the element
							IMessage rem = new ResizeBasicElementWithoutCheck(
									nearestElement, broomamount, 0.0, 4);

							rem.setShallBeRecorded(false);
							controler.getModel().getMessageController()
									.process(rem);
							if (storeRequiredElements
									&& !requiredElements.contains(nearestElement)) {
								requiredElements.add(nearestElement);
							}

						} else {
							// Broom the element
							double pos_x = nearestElement.getX() + broomamount;
							IMessage spm = new SetPositionMessage(
									nearestElement, pos_x,
									nearestElement.getY());
							spm.setShallBeRecorded(false);
							controler.getModel().getMessageController()
									.process(spm);
							if (storeRequiredElements
									&& !requiredElements.contains(nearestElement)) {
								requiredElements.add(nearestElement);
							}
						}
					}
				}
			}
		} else if (broomdirection == DOWN) {
			// The down case reads the line's y like the up case but, like the right case, has no
			// anchor point rule.
			allElementsInDirection = filterNotBroomable(getElementsWithEdgesInDirection(
					modelElements, broomline.getY1(), broomdirection));
			elementsInBroomAisle = getAllElementsInBroomAisle(broomline,
					broomdirection, allElementsInDirection);

			// handle all elements in the broom alley, down
			Element nearestElement = getNearestElementToBroomLine(broomline,
					broomdirection, elementsInBroomAisle, treatedElements);
			boolean treatedByParent = false;
			if (nearestElement != null) {
				if (!treatedElements.contains(nearestElement)) {
					Element parentElem = nearestElement.getParent();
					if (treatedElements.contains(parentElem)) {
						treatedByParent = true;
					}
					treatedElements.add(nearestElement);
					Line2D.Double newBroomline = calcBroomline(nearestElement,
							broomline, broomdirection);

					broomElements(controler, newBroomline, broomdirection,
							broomamount, allElementsInDirection,
							treatedElements);

					treatedElements.remove(nearestElement); // okay that's a bit
					// sloppy

					// move or resize the element after the rest of the aisle
					// was broomed, unless its parent was already broomed
					if (!treatedByParent) {
						if (elementHasBackendInBroomAisle(broomline,
								broomdirection, nearestElement)) {
							// If the broomline intersects with an element, we
							// resize the element
							IMessage rem = new ResizeBasicElementWithoutCheck(
									nearestElement, 0.0, broomamount, 6);
							rem.setShallBeRecorded(false);
							controler.getModel().getMessageController()
									.process(rem);
							if (storeRequiredElements
									&& !requiredElements.contains(nearestElement)) {
								requiredElements.add(nearestElement);
							}

						} else {
							// Broom the element
							IMessage spm = new SetPositionMessage(
									nearestElement, nearestElement.getX(),
									nearestElement.getY() + broomamount);
							spm.setShallBeRecorded(false);
							controler.getModel().getMessageController()
									.process(spm);
							if (storeRequiredElements
									&& !requiredElements.contains(nearestElement)) {
								requiredElements.add(nearestElement);
							}
						}
					}
				}
			}
		} else if (broomdirection == LEFT) {
			// The left case reads the line's x and includes the anchor point rule of the up case.
			allElementsInDirection = filterNotBroomable(getElementsWithEdgesInDirection(
					modelElements, broomline.getX1(), broomdirection));
			elementsInBroomAisle = getAllElementsInBroomAisle(broomline,
					broomdirection, allElementsInDirection);

			Element nearestElement = getNearestElementToBroomLine(broomline,
					broomdirection, elementsInBroomAisle, treatedElements);
			boolean treatedByParent = false;
			if (nearestElement != null) {
				if (!treatedElements.contains(nearestElement)) {
					Element parentElem = nearestElement.getParent();
					if (treatedElements.contains(parentElem)) {
						treatedByParent = true;
					} else if (ElementTypes
							.isAnchorPoint(nearestElement)
							&& !((AnchorPoint) nearestElement).isSpecified()
							&& !ElementTypes.isCanvasConnector(parentElem)) {
						treatedByParent = true;
					}

					treatedElements.add(nearestElement);
					Line2D.Double newBroomline = calcBroomline(nearestElement,
							broomline, broomdirection);

					broomElements(controler, newBroomline, broomdirection,
							broomamount, allElementsInDirection,
							treatedElements);
					treatedElements.remove(nearestElement); // okay that's a bit
					// sloppy

					// move or resize the element after the rest of the aisle
					// was broomed, unless it is left to its parent
					if (!treatedByParent) {
						if (elementHasBackendInBroomAisle(broomline,
								broomdirection, nearestElement)) {
							// If the broomline intersects with an element, we
							// resize the element
							IMessage rem = new ResizeBasicElementWithoutCheck(
									nearestElement, -broomamount, 0.0, 8);
							rem.setShallBeRecorded(false);
							controler.getModel().getMessageController()
									.process(rem);
							if (storeRequiredElements
									&& !requiredElements.contains(nearestElement)) {
								requiredElements.add(nearestElement);
							}
						} else {
							// Broom the element
							IMessage spm = new SetPositionMessage(
									nearestElement, nearestElement.getX()
											- broomamount, nearestElement.getY());
							spm.setShallBeRecorded(false);
							controler.getModel().getMessageController()
									.process(spm);
							if (storeRequiredElements
									&& !requiredElements.contains(nearestElement)) {
								requiredElements.add(nearestElement);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a new line, widened to cover the element's span on the other axis and moved to one
	 * of its edges. The line goes to the near edge when the element lies wholly ahead, to the far
	 * edge when the line cuts it, and stays in place when the element is behind. E.g. for up, a
	 * line from (0,100) to (50,100) and an element at x 30 width 40, y 40 height 20 give a line
	 * from (0,60) to (70,60). The input line is not changed.
	 */
	public static Line2D.Double calcBroomline(Element element, Line2D broomline,
			int broomdirection) {
		Line2D.Double newbroomline = new Line2D.Double(broomline.getP1(),
				broomline.getP2());
		// Set new broomline extent to the size of the current element
		switch (broomdirection) {
		case 0:
			if (getX1(element) < newbroomline.getX1()) {
				newbroomline.setLine(getX1(element), newbroomline.getY1(),
						newbroomline.getX2(), newbroomline.getY2());
			}
			if (getX2(element) > newbroomline.getX2()) {
				newbroomline.setLine(newbroomline.getX1(), newbroomline.getY1(),
						getX2(element), newbroomline.getY2());
			}
			if (getY2(element) <= newbroomline.getY1()) {
				newbroomline.setLine(newbroomline.getX1(),
						getY2(element),
						newbroomline.getX2(),
						getY2(element));
			} else if (getY1(element) <= newbroomline.getY1()) {
				newbroomline.setLine(newbroomline.getX1(),
						getY1(element),
						newbroomline.getX2(),
						getY1(element));
			}
			break;
		case 1:
			if (getY1(element) < newbroomline.getY1()) {
				newbroomline.setLine(newbroomline.getX1(), getY1(element),
						newbroomline.getX2(), newbroomline.getY2());
			}
			if (getY2(element) > newbroomline.getY2()) {
				newbroomline.setLine(newbroomline.getX1(), newbroomline.getY1(),
						newbroomline.getX2(), getY2(element));
			}
			// For right, an element wholly to the right moves the line to its left x, and a cut
			// element moves it to its right x.
			if (getX1(element) >= newbroomline.getX1()) {
				newbroomline.setLine(getX1(element), newbroomline.getY1(),
						getX1(element), newbroomline.getY2());
			} else if (getX2(element) >= newbroomline.getX1()) {
				newbroomline.setLine(getX2(element), newbroomline.getY1(),
						getX2(element), newbroomline.getY2());
			}
			break;
		case 2:
			if (getX1(element) < newbroomline.getX1()) {
				newbroomline.setLine(getX1(element), newbroomline.getY1(),
						newbroomline.getX2(), newbroomline.getY2());
			}
			if (getX2(element) > newbroomline.getX2()) {
				newbroomline.setLine(newbroomline.getX1(), newbroomline.getY1(),
						getX2(element), newbroomline.getY2());
			}
			if (getY1(element) >= newbroomline.getY1()) {
				newbroomline.setLine(newbroomline.getX1(), getY1(element),
						newbroomline.getX2(), getY1(element));
			} else if (getY2(element) >= newbroomline.getY1()) {
				newbroomline.setLine(newbroomline.getX1(), getY2(element),
						newbroomline.getX2(), getY2(element));
			}
			break;
		case 3:
			if (getY1(element) < newbroomline.getY1()) {
				newbroomline.setLine(newbroomline.getX1(), getY1(element),
						newbroomline.getX2(), newbroomline.getY2());
			}
			if (getY2(element) > newbroomline.getY2()) {
				newbroomline.setLine(newbroomline.getX1(), newbroomline.getY1(),
						newbroomline.getX2(), getY2(element));
			}
			if (getX2(element) <= newbroomline.getX1()) {
				newbroomline.setLine(getX2(element), newbroomline.getY1(),
						getX2(element), newbroomline.getY2());
			} else if (getX1(element) <= newbroomline.getX1()) {
				newbroomline.setLine(getX1(element), newbroomline.getY1(),
						getX1(element), newbroomline.getY2());
			}
			break;
		default:
			break;
		}
		return newbroomline;
	}

	// returns true if the element may be broomed
	private static boolean isInvalidBroomElement(Element el) {
		boolean valid = true;
		// Because && binds tighter than ||, text containers are excluded only when their parent is
		// an element modifier, a relation modifier or an entity on a relation. Every other listed
		// type is excluded outright.
		if (ElementTypes.isRelationModifier(el)
				|| ElementTypes.isElementModifier(el)
				|| ElementTypes.isSegmentLine(el)
				|| ElementTypes.isVerticalSegmentLine(el)
				|| ElementTypes.isOuterMousehole(el)
				|| ElementTypes.isInnerMousehole(el)
				|| ElementTypes.isInnerMouseholeOfAnchorPoint(el)
				|| ElementTypes.isInnerMouseholeOfSpecificator(el)
				|| ElementTypes.isSpecifier(el)
				|| ElementTypes.isEntityOnRelation(el)
				|| ElementTypes.isRelation(el)
				|| ElementTypes.isTextContainer(el)
				&& (ElementTypes.isElementModifier(el.getParent())
						|| ElementTypes.isRelationModifier(el.getParent()) || ElementTypes
							.isEntityOnRelation(el.getParent()))
				|| ElementTypes.isComment(el)
				|| ElementTypes.isCardinalityContainerOfElement(el)
				|| ElementTypes.isCardinalityContainerOfRelation(el)) {
			valid = false;
		}
		return valid;
	}

	/**
	 * remove all not "broomable" elements in a given list of elements
	 */
	public static ArrayList<Element> filterNotBroomable(ArrayList<Element> elems) {
		// Keeps, in input order and in a new list, the elements for which isInvalidBroomElement
		// returns true.
		ArrayList<Element> filtered = new ArrayList<Element>();
		for (Element el : elems) {
			if (isInvalidBroomElement(el)) {
				filtered.add(el);
			}
		}
		return filtered;
	}

	/**
	 * Starts the chain walk with empty treated and result lists and returns the elements it
	 * reaches, without sending any message.
	 */
	public static ArrayList<Element> getBroomableElementsInDirection(
			Line2D broomline, int broomdirection, List<Element> modelElements) {

		List<Element> treatedElements = new ArrayList<Element>();
		ArrayList<Element> broomableElements = new ArrayList<Element>();

		broomableElements = getBroomableElementsInDirection(broomline,
				broomdirection, modelElements, treatedElements,
				broomableElements);

		return broomableElements;
	}

	/**
	 * Same chain walk as broomElements, but each level appends its element after the recursive
	 * call returns, so the list runs from farthest to nearest. Elements whose parent is already in
	 * the chain are left out. The anchor point rule of the up and left broom cases is not applied
	 * here.
	 */
	public static ArrayList<Element> getBroomableElementsInDirection(
			Line2D broomline, int broomdirection, List<Element> modelElements,
			List<Element> treatedElements, ArrayList<Element> broomableElements) {

		ArrayList<Element> allElementsInDirection = new ArrayList<Element>();
		ArrayList<Element> elementsInBroomAisle = new ArrayList<Element>();
		// An unknown direction leaves the position at 0.0; the helpers then return empty lists, so
		// the result stays empty.
		double broompos = 0.0;

		if (broomdirection == UP || broomdirection == DOWN) {
			broompos = broomline.getY1();
		} else if (broomdirection == RIGHT || broomdirection == LEFT) {
			broompos = broomline.getX1();
		}

		allElementsInDirection = filterNotBroomable(
				getElementsWithEdgesInDirection(modelElements, broompos,
						broomdirection));

		elementsInBroomAisle = getAllElementsInBroomAisle(broomline,
				broomdirection, allElementsInDirection);

		// handle all elements in the broom aisle
		Element nearestElement = getNearestElementToBroomLine(broomline,
				broomdirection, elementsInBroomAisle, treatedElements);
		boolean treatedByParent = false;

		if (nearestElement != null && !treatedElements.contains(nearestElement)) {

			Element parentElem = nearestElement.getParent();
			if (treatedElements.contains(parentElem)) {
				treatedByParent = true;
			}

			treatedElements.add(nearestElement);
			Line2D.Double newBroomline = calcBroomline(nearestElement,
					broomline, broomdirection);
			getBroomableElementsInDirection(newBroomline, broomdirection,
					allElementsInDirection, treatedElements, broomableElements);
			// Removed again so the caller's treated list is unchanged. The result list is shared
			// by every level, and every level returns it.
			treatedElements.remove(nearestElement);

			if (!treatedByParent) {
				broomableElements.add(nearestElement);
			}
		}
		return broomableElements;
	}

	/**
	 * Only controls whether broomElements records into requiredElements. Call
	 * reinitRequiredElementsList first, or the first recording throws on a null list.
	 */
	public static void storeRequiredElements(boolean store) {
		storeRequiredElements = store;
	}

	/**
	 * Returns the list itself, which is null before reinitRequiredElementsList runs.
	 */
	public static ArrayList<Element> getRequiredElements() {
		return requiredElements;
	}

	/**
	 * Replaces the list, dropping elements recorded by earlier brooms.
	 */
	public static void reinitRequiredElementsList() {
		requiredElements = new ArrayList<Element>();
	}
}
