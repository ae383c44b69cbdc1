/*
 * Moves elements and divider segments to positions computed by the grid controller. snapElements
 * picks a treatment by element type and submits the changes to the message controller as position
 * and resize messages. It then moves anchor points relative to their parents in a second pass.
 * snapDividers instead sets each divider segment's start and end points directly. The plug-in
 * callers create the undo step themselves after both methods have run.
 */
package tordalor.snaptogrid;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.event.GridController;
import seeme.commons.message.IMessage;
import seeme.controller.MessageController;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Segment;
import seeme.system.SeeMeContextFactory;

/**
 * Aligns elements to the grid.
 */
public class GridSnapper {
	/**
	 * Elements that match none of the type checks are left unchanged, and an empty list does
	 * nothing. Each element is sent in its own one-element message.
	 */
	public static void snapElements(final List<Element> elements) {
		GridController gridController = SeeMeContextFactory.getContext().getController().getGridController();
		MessageController mc = SeeMeContextFactory.getContext().getController().getMessageController();
		for (Element element : elements) {
			if (ElementTypes.isBasicElement(element) || ElementTypes.isModifier(element) || ElementTypes.isEntityOnRelation(element)) {
				// Basic elements, modifiers and entities on relations have their top-left position
				// snapped and are then resized.
				Point2D.Double newPoint = gridController.griddifyPoint(element.getPosition());
				List<Element> el = new ArrayList<Element>();
				el.add(element);
				List<Number> x = new ArrayList<Number>();
				x.add(newPoint.x);
				List<Number> y = new ArrayList<Number>();
				y.add(newPoint.y);
				SetPositionsMessage spm = new SetPositionsMessage(el, x, y, false);
				mc.process(spm);
				List<Number> width = new ArrayList<Number>();
				// The resize message takes a change, not a target size. For a width of 47.5 the
				// cast gives 47; if griddifyValue(47) returns 50, the change passed is 2.5.
				width.add(gridController.griddifyValue((int) element.getWidth()) - element.getWidth());
				List<Number> height = new ArrayList<Number>();
				height.add(gridController.griddifyValue((int) element.getHeight()) - element.getHeight());
				ResizeBasicElementsMessage rbem = new ResizeBasicElementsMessage(el, width, height, 5, false);
				mc.process(rbem);
			} else if (ElementTypes.isWayPoint(element) || ElementTypes.isComment(element)) {
				// Waypoints and comments are only moved, never resized.
				Point2D.Double newPoint = gridController.griddifyPoint(element.getPosition());
				List<Element> el = new ArrayList<Element>();
				el.add(element);
				List<Number> x = new ArrayList<Number>();
				x.add(newPoint.x);
				List<Number> y = new ArrayList<Number>();
				y.add(newPoint.y);
				SetPositionsMessage spm = new SetPositionsMessage(el, x, y, false);
				mc.process(spm);
			} else if (ElementTypes.isConnector(element)) {
				// Connectors are snapped by their centre. At position (10, 20) with size 8 by 6
				// the centre is (14, 23); if that snaps to (15, 25), the new top-left becomes (11,
				// 22).
				Point2D.Double oldPoint = element.getPosition();
				oldPoint.x += element.getWidth() / 2;
				oldPoint.y += element.getHeight() / 2;
				Point2D.Double newPoint = gridController.griddifyPoint(oldPoint);
				List<Element> el = new ArrayList<Element>();
				el.add(element);
				List<Number> x = new ArrayList<Number>();
				x.add(newPoint.x - element.getWidth() / 2);
				List<Number> y = new ArrayList<Number>();
				y.add(newPoint.y - element.getHeight() / 2);
				SetPositionsMessage spm = new SetPositionsMessage(el, x, y, false);
				mc.process(spm);
			} else if (ElementTypes.isSegmentLine(element)) {
				// Segment lines are moved only when their distance, truncated to an int, is at
				// least 1.
				if ((int) ((Segment) (Object) element).getDistance() > 0) {
					Point2D.Double newPoint = gridController.griddifyPoint(element.getPosition());
					List<Element> el = new ArrayList<Element>();
					el.add(element);
					List<Number> x = new ArrayList<Number>();
					x.add(newPoint.x);
					List<Number> y = new ArrayList<Number>();
					y.add(newPoint.y);
					SetPositionsMessage spm = new SetPositionsMessage(el, x, y, false);
					mc.process(spm);
				}
			}
		}

		// Anchor points are handled in a separate pass after all other elements. This way a parent
		// in the same list has already been moved and resized when griddifyAnchorPoint uses it.
		for (Element element : elements) {
			if (ElementTypes.isAnchorPoint(element)) {
				Point2D.Double newPoint = gridController.griddifyAnchorPoint(element.getPosition(), element.getParent());
				IMessage message = element.getModel().getMessageFactory().createMoveAnchorPointToPositionMessage(element, newPoint.x, newPoint.y);
				mc.process(message);
			}
		}
	}

	/**
	 * Segment points are changed directly, with no messages sent to the message controller. Each
	 * segment's start and end points are snapped independently.
	 */
	public static void snapDividers(final List<Divider> dividers) {
		GridController gridController = SeeMeContextFactory.getContext().getGridController();
		for (Divider div : dividers) {
			for (DividerSegment seg : div.getDividerSegments()) {
				Point2D.Double point1 = seg.getStartPos();
				Point2D.Double point2 = seg.getEndPos();
				Point2D.Double newPoint1 = gridController.griddifyPoint(point1);
				Point2D.Double newPoint2 = gridController.griddifyPoint(point2);
				seg.setStartPoint(newPoint1.x, newPoint1.y);
				seg.setEndPoint(newPoint2.x, newPoint2.y);
			}
		}
	}
}
