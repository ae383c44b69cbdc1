/*
 * Aligns, resizes or evenly spaces a selection of diagram elements on the canvas. alignElements is
 * the only public entry point: it removes elements that cannot be aligned from the caller's list
 * in place, then picks one private operation by the mode string. Each operation works out target
 * positions or size deltas for every remaining element and wraps them in a SetPositionsMessage or
 * ResizeBasicElementsMessage. It then passes that message to the model's message controller and
 * records an undo step for the model. The align operations measure against the element chosen by
 * getReference, while the resize and spacing operations use the first list element.
 */
package seeme.canvas.renderer;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class AlignmentHelper {
	
	private static final Logger LOGGER = Logger.getLogger(AlignmentHelper.class);
	
	// Modes
	public static final String	ALIGN_LEFT = "align_left";
	/**
	 * Each mode value is matched with equals in alignElements; a null or unknown mode is only
	 * logged, so nothing moves.
	 */
	public static final String	ALIGN_RIGHT = "align_right";
	public static final String	ALIGN_BOTTOM = "align_bottom";
	public static final String	ALIGN_TOP = "align_top";
	public static final String	ALIGN_HORIZONTAL = "align_horizontal";
	public static final String	ALIGN_VERTICAL = "align_vertical";
	public static final String	ASSIGN_DEFAULT_SIZE = "assign_default_size";
	public static final String	ASSIGN_FIRST_HEIGHT = "assign_first_height";
	public static final String	ASSIGN_FIRST_WIDTH = "assign_first_width";
	public static final String SAME_DISTANCE_HORIZONTAL = "same_distance_horizontal";
	public static final String SAME_DISTANCE_VERTICAL = "same_distance_vertical";


	/**
	 * Moves every element so its top edge matches the reference's top, leaving each x unchanged.
	 */
	private static void alignTop(List<Element> selected) {
		
		Element reference = getReference(selected);

		// A single selected element without a parent yields a null reference, and a canvas
		// connector reference is rejected. In both cases no message is sent and no undo step is
		// created.
		if (reference == null || ElementTypes.isCanvasConnector(reference)) {
			return;
		}

		double top = reference.getY();

		List<Number> xs = new Vector<Number>();
		List<Number> ys = new Vector<Number>();
		
		for (Element e : selected) {
			xs.add(e.getX());
			// The own y cancels out, so each element gets exactly the reference top; for example,
			// an element at y 40 with top 10 moves to y 10.
			ys.add(e.getY() + top - e.getY());
		}

		IMessage msg = new SetPositionsMessage(selected, xs, ys, false);
		
		Model model = reference.getModel();
		model.getMessageController().process(msg);

		// The undo step is recorded only after the message has been processed, and only when a
		// message was actually sent.
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}

	
	/**
	 * Moves every element so its bottom edge lines up with the reference's bottom edge.
	 */
	private static void alignBottom(List<Element> selected) {

		Element reference = getReference(selected);		

		if (reference == null || ElementTypes.isCanvasConnector(reference)) {
			return;
		}
		
		double bottom = reference.getY() + reference.getHeight();

		List<Number> xs = new Vector<Number>();
		List<Number> ys = new Vector<Number>();
		
		for (Element e : selected) {
			xs.add(e.getX());
			// The result is the reference bottom minus the element's height. For example, a
			// reference at y 20 with height 30 gives a bottom of 50, so an element of height 10
			// moves to y 40.
			ys.add(e.getY() + bottom - e.getY() - e.getHeight());
		}

		IMessage msg = new SetPositionsMessage(selected, xs, ys, false);
		Model model = reference.getModel();
		model.getMessageController().process(msg);

		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}

	
	private static void alignLeft(List<Element> selected) {

		Element reference = getReference(selected);

		if (reference == null || ElementTypes.isCanvasConnector(reference)) {
			return;
		}
		
		double left = reference.getX();

		List<Number> xs = new Vector<Number>();
		List<Number> ys = new Vector<Number>();
		
		for (Element e : selected) {
			xs.add(e.getX() + left - e.getX());
			ys.add(e.getY());
		}

		IMessage msg = new SetPositionsMessage(selected, xs, ys, false);
		
		Model model = reference.getModel();
		model.getMessageController().process(msg);

		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}


	/**
	 * Moves every element so its right edge lines up with the reference's right edge.
	 */
	private static void alignRight(List<Element> selected) {

		Element reference = getReference(selected);

		if (reference == null || ElementTypes.isCanvasConnector(reference)) {
			return;
		}
		
		double right = reference.getX() + reference.getWidth();

		List<Number> xs = new Vector<Number>();
		List<Number> ys = new Vector<Number>();
		
		for (Element e : selected) {
			// A reference at x 100 with width 50 gives a right edge of 150, so an element of width
			// 20 moves to x 130.
			xs.add(e.getX() + right - e.getX() - e.getWidth());
			ys.add(e.getY());
		}

		IMessage msg = new SetPositionsMessage(selected, xs, ys, false);

		Model model = reference.getModel();
		model.getMessageController().process(msg);
		
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}

	
	// A single element is aligned to its parent, several to the first one.
	private static Element getReference(List<Element> selected) {
		
		// This stays null for an empty list, and callers treat null as nothing to do.
		Element reference = null; 
		
		if (selected.size() == 1) {
			reference = selected.get(0).getParent();
		} else if (selected.size() > 1) {
			reference = selected.get(0);
		}
		
		return reference;
	}


	/**
	 * Centres every element vertically on the reference's horizontal mid-line, keeping each x.
	 */
	private static void alignHorizontal(List<Element> selected) {

		Element reference = getReference(selected);

		if (reference == null || ElementTypes.isCanvasConnector(reference)) {
			return;
		}
		
		double y = reference.getY() + (reference.getHeight() / 2);

		List<Number> xs = new Vector<Number>();
		List<Number> ys = new Vector<Number>();
		
		for (Element e : selected) {
			xs.add(e.getX());
			// A reference at y 20 with height 30 gives a mid-line of 35, so an element of height
			// 10 moves to y 30.
			ys.add(e.getY() + y - e.getY() - e.getHeight() / 2);
		}

		IMessage msg = new SetPositionsMessage(selected, xs, ys, false);
		
		Model model = reference.getModel();
		model.getMessageController().process(msg);

		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}


	/**
	 * Centres every element horizontally on the reference's vertical mid-line, keeping each y.
	 */
	private static void alignVertical(List<Element> selected) {

		Element reference = getReference(selected);
		
		if (reference == null || ElementTypes.isCanvasConnector(reference)) {
			return;
		}
		
		double x = reference.getX() + (reference.getWidth() / 2);

		List<Number> xs = new Vector<Number>();
		List<Number> ys = new Vector<Number>();

		for (Element e : selected) {
			// A reference at x 0 with width 80 gives a mid-line of 40, so an element of width 20
			// moves to x 30.
			xs.add(e.getX() + x - e.getX() - e.getWidth() / 2);
			ys.add(e.getY());
		}

		IMessage msg = new SetPositionsMessage(selected, xs, ys, false);

		Model model = reference.getModel();
		model.getMessageController().process(msg);
		
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}


	/**
	 * Gives every element the first element's height. The message carries size deltas, not
	 * absolute sizes, so the first element's delta is 0.
	 */
	private static void resizeToFirstHeight(List<Element> selected) {

		Element reference = selected.get(0);
		
		double newHeight = reference.getHeight();
		
		List<Double> widthList = new Vector<Double>();
		List<Double> heightList = new Vector<Double>();
		
		for (Element e : selected) {
			widthList.add(0.0);  
			// For example, a first height of 40 and an element height of 25 give a delta of +15.
			heightList.add(newHeight - e.getHeight());
		}
		
		// deltax deltay
		IMessage msg = new ResizeBasicElementsMessage(selected, widthList, heightList, 5, false);

		Model model = reference.getModel();
		model.getMessageController().process(msg);
		
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}

	
	/**
	 * Gives every element the first element's width, sent as width deltas with zero height change.
	 */
	private static void resizeToFirstWidth(List<Element> selected) {

		Element reference = selected.get(0);
		
		double newWidth = reference.getWidth();
		
		List<Double> widthList = new Vector<Double>();
		List<Double> heightList = new Vector<Double>();
		
		for (Element e : selected) {
			widthList.add(newWidth - e.getWidth());  
			heightList.add(0.0);
		}
		
		// deltax deltay
		IMessage msg = new ResizeBasicElementsMessage(selected, widthList, heightList, 5, false);

		Model model = reference.getModel();
		model.getMessageController().process(msg);
		
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}

	/**
	 * Resets each element to the default width and height stored for its type, looked up under the
	 * keys "WidthOf" and "HeightOf" followed by the type.
	 */
	private static void assignDefaultSize(List<Element> selected) {
		
		List<Double> deltaXs = new Vector<Double>();
		List<Double> deltaYs = new Vector<Double>();
		Element current = null;

		Model model = selected.get(0).getModel();
		Defaults defaults = model.getDefaults();
		
		for (int i = 0; i < selected.size(); i++) {
			current = selected.get(i);
			// The delta is the default minus the current size; a default width of 100 and a
			// current width of 70 give +30.
			deltaXs.add((double) defaults.getDouble("WidthOf" + current.getType()) - current.getWidth());
			deltaYs.add((double) defaults.getDouble("HeightOf" + current.getType()) - current.getHeight());
		}

		IMessage msg = new ResizeBasicElementsMessage(selected, deltaXs, deltaYs, 5, false);
		
		model.getMessageController().process(msg);
		
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}
	
	
	/**
	 * Spreads the elements so the horizontal gaps between neighbours are equal, while the leftmost
	 * and rightmost elements keep their x. This sorts the caller's list by x as a side effect.
	 */
	private static void sameDistanceHorizontal(List<Element> selected) {
		
		Collections.sort(selected, new XComparator());
		
		// This is the free span between the first element's right edge and the last element's left
		// edge.
		double resActive = selected.get(selected.size() - 1).getX() - (selected.get(0).getX() + selected.get(0).getWidth());
		
		// When the outer elements overlap or touch, there is no room to distribute, so nothing is
		// sent.
		if (resActive <= 0) {
			return;
		}

		double widthElement = 0;

		// Only the inner elements' widths are summed, because the first and last elements lie
		// outside the span.
		for (int i = 1; i < selected.size() -1; i += 1) {
			Element current = selected.get(i);
			widthElement = widthElement + current.getWidth();
		}

		// Trace with the first element at x 0 width 10, the last at x 100, and one middle element
		// of width 20. The span is 90, the inner width is 20, and the gap is 70 / 2 = 35.
		double innerDistance = (resActive - widthElement) / (selected.size() - 1);
		
		Element currentElement = selected.get(0);
		// The running offset starts at minus the first width, so the first element is placed back
		// at its own x. In the trace, the middle element then lands at 10 + 35 = 45 and the last
		// element at 100.
		double countNewPos = -1 * currentElement.getWidth();

		List<Number> xs = new Vector<Number>();
		List<Number> ys = new Vector<Number>();

		for (int i = 0; i <= selected.size() - 1; i += 1) {
		   	Element currentElement1 = selected.get(i);

			xs.add((countNewPos + selected.get(0).getX() + selected.get(0).getWidth())); 
			ys.add(currentElement1.getY());

			countNewPos = countNewPos + innerDistance + currentElement1.getWidth();
		}

		IMessage msg = new SetPositionsMessage(selected, xs, ys, false);

		Model model = selected.get(0).getModel();
		model.getMessageController().process(msg);

		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}


	/**
	 * This is the vertical counterpart of sameDistanceHorizontal. It sorts the caller's list by y
	 * and keeps the topmost and bottommost elements in place.
	 */
	private static void sameDistanceVertical(List<Element> selected) {

		Collections.sort(selected, new YComparator());
		
		double resActive = selected.get(selected.size() - 1).getY() - (selected.get(0).getY() + selected.get(0).getHeight());
		
		if (resActive <= 0) {
			return;
		}

		double hoeheElement = 0;

		for (int i = 1; i < selected.size() -1; i += 1) {
			Element currentElement = selected.get(i);
			hoeheElement = hoeheElement + currentElement.getHeight();
		}

		// For example, the first element at y 0 with height 10, the last at y 100, and one middle
		// element of height 20 give a gap of 35. The middle element therefore goes to y 45.
		double innerDistance = (resActive - hoeheElement) / (selected.size() - 1);
		
		Element currentElement = selected.get(0);
		double countNewPos = -1 * currentElement.getHeight();

		List<Number> xs = new Vector<Number>();
		List<Number> ys = new Vector<Number>();

		for (int i = 0; i <= selected.size() - 1; i += 1) {
		   	Element currentElement1 = selected.get(i);
		   	
			xs.add(currentElement1.getX());
			ys.add((countNewPos + selected.get(0).getY() + selected.get(0).getHeight())); 

			countNewPos = countNewPos + innerDistance + currentElement1.getHeight();
		}

		IMessage msg = new SetPositionsMessage(selected, xs, ys, false);

		Model model = selected.get(0).getModel();
		model.getMessageController().process(msg);

		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}
	
	/**
	 * The comparator's x difference is truncated to int, so elements less than one unit apart
	 * compare as equal. Collections.sort is stable, so such elements keep their existing list
	 * order.
	 */
	private static class XComparator implements Comparator<Element>, Serializable {
		private static final long serialVersionUID = 349109879784438883L;

		public int compare(Element o1, Element o2) {
			return (int) (o1.getX() - o2.getX());
		}
	}

	
	/**
	 * The comparator's y difference is truncated to int in the same way.
	 */
	private static class YComparator implements Comparator<Element>, Serializable {
		private static final long serialVersionUID = -48137959823131686L;

		public int compare(Element o1, Element o2) {
			return (int) (o1.getY() - o2.getY());
		}
	}	
	
	
	/**
	 * A null list is ignored. Note that the selection list is modified, because filtering removes
	 * entries and the spacing modes reorder it.
	 */
	public static void alignElements(List<Element> selected, String modus) {
		
		if (selected == null) {
			return; 
		}
		
		// Filtering runs before the mode is checked, so even an unknown mode removes ineligible
		// elements from the caller's list.
		filterNonAlignableElements(selected);

		// This check is also what keeps the later get(0) calls from failing on an empty list.
		if (selected.isEmpty()) {
			return;
		}
		
		if (ALIGN_BOTTOM.equals(modus)) {
			alignBottom(selected);
		} else if (ALIGN_TOP.equals(modus)) {
			alignTop(selected);
		} else if (ALIGN_LEFT.equals(modus)) {
			alignLeft(selected);
		} else if (ALIGN_RIGHT.equals(modus)) {
			alignRight(selected);
		} else if (ALIGN_HORIZONTAL.equals(modus)) {
			alignHorizontal(selected);
		} else if (ALIGN_VERTICAL.equals(modus)) {
			alignVertical(selected); 
		} else if (ASSIGN_FIRST_HEIGHT.equals(modus)) {
			resizeToFirstHeight(selected); 
		} else if (ASSIGN_FIRST_WIDTH.equals(modus)) {
			resizeToFirstWidth(selected); 
		} else if (ASSIGN_DEFAULT_SIZE.equals(modus)) {
			assignDefaultSize(selected);
		} else if (SAME_DISTANCE_HORIZONTAL.equals(modus)) {
			sameDistanceHorizontal(selected);
		} else if (SAME_DISTANCE_VERTICAL.equals(modus)) {
			sameDistanceVertical(selected);
		} else {
			LOGGER.error("Modus [" + modus + "] wird nicht unterst\u00fctzt.");
			return;
		}
	}

	
	/**
	 * Entries are removed through the iterator, which avoids a ConcurrentModificationException.
	 * This requires the collection to support removal.
	 */
	private static void filterNonAlignableElements(Collection<Element> selected) {
		
		for (Iterator<Element> it = selected.iterator(); it.hasNext(); ) { 
			if (!(legalObject(it.next()))) {
				it.remove();
			}
		}
		
		return;
	}
	

	/**
	 * An element counts as legal unless it is a relation, a relation point, a canvas connector or
	 * a vagueness mousehole.
	 */
	private static boolean legalObject(Element selectedElement) {
		if (ElementTypes.isRelation(selectedElement)) {
			return false;
		} else if (ElementTypes.isRelationPoint(selectedElement)) {
			return false;
		} else if (ElementTypes.isCanvasConnector(selectedElement)) {
			return false;
		} else if (ElementTypes.isVaguenessMousehole(selectedElement)) {
			return false;
		}
		return true;
	}
}
