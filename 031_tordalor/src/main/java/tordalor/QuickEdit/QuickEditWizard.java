/*
 * Moves the anchor points of an element's relations while it is dragged, so each relation meets
 * the element outlines on the line between their centers. The constructor sorts the relations into
 * those with both ends attached, mapped to the far element, and those with a free end.
 * removeWaypoints deletes their waypoints through the model's message controller, and
 * modifyRelations recomputes anchors on every call. Anchor points come from flattening an
 * element's shape and intersecting its segments with a line, and are snapped to the grid when the
 * snapped point passes the checks.
 */
package tordalor.QuickEdit;

import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seeme.canvas.tools.Transformation;
import seeme.controller.message.DeleteElementsMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.WayPoint;
import seeme.system.SeeMeContextFactory;

public class QuickEditWizard {
	private Element activeElement;
	private Point2D.Double thisCenter;

	private Map<Relation, Element> connectedElements;
	private List<Relation> connectedRelations;
	private List<Relation> emptyRelations;

	public QuickEditWizard(Element activeElement) {
		// The field keeps the element that was hit; after the next line the parameter refers to
		// the parent for text containers and comments, so relations and the center come from that
		// parent.
		this.activeElement = activeElement;
		if (ElementTypes.isTextContainer(activeElement) || ElementTypes.isComment(activeElement))
			activeElement = (Element) activeElement.getParent();

		this.connectedRelations = activeElement.getAllRelations();
		this.thisCenter = new Point2D.Double(activeElement.getX() + activeElement.getWidth() / 2.0, activeElement.getY() + activeElement.getHeight() / 2.0);
		this.emptyRelations = new ArrayList<Relation>();
		this.connectedElements = new HashMap<Relation, Element>();

		// Relations with both anchors attached go into connectedElements with the element at the
		// far end; the rest go to emptyRelations for one-sided handling.
		for (Relation relation : this.connectedRelations) {
			Element parent1 = (Element) relation.getAnchorPoint1().getParent();
			Element parent2 = (Element) relation.getAnchorPoint2().getParent();
			if (relation.getAnchorPoint1().isSpecified() && relation.getAnchorPoint2().isSpecified()) {
				Element connectedElement = parent1;
				if (connectedElement.equals(activeElement))
					connectedElement = parent2;

				// If parent1 is one of the active element's children, that end belongs to the
				// active side, so the far end is taken as parent2.
				for (Element element : activeElement.getAllChilds()) {
					if (connectedElement.equals(element)) {
						connectedElement = parent2;
						break;
					}
				}
				this.connectedElements.put(relation, connectedElement);
			} else {
				emptyRelations.add(relation);
			}

		}
	}

	public void removeWaypoints() {
		// Each relation's waypoints are deleted through one DeleteElementsMessage followed by an
		// undo step, so every relation that has waypoints gets its own undo step and the others
		// get none.
		for (Relation relation : this.connectedRelations) {
			List<Element> wayPoints = new ArrayList<Element>();
			for (WayPoint wp : relation.getWayPoints()) {
				wayPoints.add(wp);
			}

			if (!wayPoints.isEmpty()) {
				DeleteElementsMessage deleteWayPointsMessage = new DeleteElementsMessage(wayPoints);
				Model model = SeeMeContextFactory.getContext().getController().getModel();
				model.getMessageController().process(deleteWayPointsMessage);
				SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
			}

		}
	}

	/**
	 * Only valid for relations that are keys of connectedElements, since the far element is looked
	 * up there.
	 */
	private Point2D.Double getOtherCenter(Relation relation) {
		Element otherElement = connectedElements.get(relation);
		Point2D.Double otherCenter = new Point2D.Double(otherElement.getX() + otherElement.getWidth() / 2.0, otherElement.getY() + otherElement.getHeight() / 2.0);
		return otherCenter;
	}

	public void modifyRelations() {
		if (this.activeElement instanceof Relation)
			return;
		// Unlike the constructor, this replaces the field itself, so later drags work on the
		// parent directly.
		if (ElementTypes.isTextContainer(this.activeElement) || ElementTypes.isComment(this.activeElement)) {
			this.activeElement = (Element) this.activeElement.getParent();
		}
		// Shapes are requested with a fresh transformation at zoom 1.0, independent of the main
		// view's zoom.
		Transformation helpT = new Transformation();
		helpT.setZoom(1.0);
		for (Relation relation : this.connectedElements.keySet()) {
			Element realElement = activeElement;
			// realElement is whichever end of the relation belongs to the active element, which
			// can be a nested child rather than the active element itself.
			if (activeElement.contains(relation.getAnchorPoint1()))
				realElement = (Element) relation.getAnchorPoint1().getParent();
			else
				realElement = (Element) relation.getAnchorPoint2().getParent();

			this.thisCenter = new Point2D.Double(realElement.getX() + realElement.getWidth() / 2.0, realElement.getY() + realElement.getHeight() / 2.0);
			Point2D.Double otherCenter = getOtherCenter(relation);
			// Anchors move only when neither center lies inside the other element.
			if (!activeElement.contains(otherCenter) && !connectedElements.get(relation).contains(thisCenter)) {
				Line2D.Double thisToOther = new Line2D.Double(thisCenter, otherCenter);
				
				// Each anchor goes where the center-to-center line crosses its own element's
				// outline; for boxes centered at (0,0) and (100,0) with half-width 20, that gives
				// (20,0) and (80,0).
				Point2D.Double ip1 = getIntersection(thisToOther, realElement.getShape(helpT));
				Point2D.Double ip2 = getIntersection(thisToOther, connectedElements.get(relation).getShape(helpT));
				
				if (ip1 !=null) {
					// The grid-snapped point replaces the raw one only if neither coordinate is 0
					// and it still lies inside one of the two elements.
					Point2D.Double griddified = SeeMeContextFactory.getContext().getGridController().griddifyAnchorPoint(ip1, activeElement);
					if (!(griddified.x == 0 || griddified.y==0) && (activeElement.contains(griddified) || connectedElements.get(relation).contains(griddified))) {
						ip1 = griddified;
					}
				}
				if (ip2 != null && !ip2.equals(new Point2D.Double())) {
					Point2D.Double griddified = SeeMeContextFactory.getContext().getGridController().griddifyAnchorPoint(ip2, connectedElements.get(relation));
					if (!(griddified.x == 0 || griddified.y==0) && (activeElement.contains(griddified) || connectedElements.get(relation).contains(griddified))) {
						ip2 = griddified;
					}
				}
				
				// If anchor 1 is on realElement it gets ip1; otherwise the points are swapped so
				// each anchor still lands on its own element's outline.
				if (((Element) relation.getAnchorPoint1().getParent()).equals(realElement)) {
					relation.getAnchorPoint1().setPosition(ip1);
					relation.getAnchorPoint2().setPosition(ip2);
				} else {
					if (relation.getAnchorPoint1() != null && ip2 != null)
						relation.getAnchorPoint1().setPosition(ip2);
					if (relation.getAnchorPoint2() != null && ip1 != null)
						relation.getAnchorPoint2().setPosition(ip1);
				}
			}

		}
		// For relations with one attached anchor, that end is moved toward the free end's current
		// position; relations with no attached end are skipped.
		for (Relation relation : emptyRelations) {
			Element specifiedElement = null;
			Element otherElement = null;
			Point2D.Double otherCenter = null;

			Element element1 = ((Element) relation.getAnchorPoint1().getParent());
			Element element2 = ((Element) relation.getAnchorPoint2().getParent());

			if (relation.getAnchorPoint1().isSpecified()) {
				specifiedElement = element1;
				otherElement = element2;
			} else if (relation.getAnchorPoint2().isSpecified()) {
				specifiedElement = element2;
				otherElement = element1;
			}

			if (specifiedElement == null)
				continue;

			thisCenter = new Point2D.Double(specifiedElement.getX() + specifiedElement.getWidth() / 2.0, specifiedElement.getY() + specifiedElement.getHeight() / 2.0);
			// The free end has no element center, so its stored position serves as the far end of
			// the line.
			if (element1.equals(otherElement))
				otherCenter = relation.getAnchorPoint1().getPosition();
			else
				otherCenter = relation.getAnchorPoint2().getPosition();
			Line2D.Double thisToOther = new Line2D.Double(thisCenter, otherCenter);

			Point2D.Double ip = getIntersection(thisToOther, specifiedElement.getShape(helpT));
			
			if (ip!=null) {
				Point2D.Double griddified = SeeMeContextFactory.getContext().getGridController().griddifyAnchorPoint(ip, activeElement);
				if (!(griddified.x == 0 || griddified.y==0) && activeElement.contains(griddified)) {
					ip = griddified;
				}

				if (element1.equals(specifiedElement))
					relation.getAnchorPoint1().setPosition(ip);
				else
					relation.getAnchorPoint2().setPosition(ip);
			}
		}
	}

	// Returns the intersection of the line with the path outline that lies closest to the line's start point.
	private Point2D.Double getIntersection(Line2D line, GeneralPath path) {
		// Curves are flattened into straight segments with flatness 1.0, each segment is tested
		// against the line, and after every hit the one nearer the line's start is kept; the
		// result is null when nothing is hit.
		Line2D.Double pathLine = new Line2D.Double();
		Point2D.Double currentIntersectionPoint = null, newIntersectionPoint = null, previousIntersectionPoint = null;
		Point2D.Double startPoint = new Point2D.Double(line.getX1(), line.getY1());
		double[] coords = new double[6];
		// prevx and prevy start at -1, so no segment is tested until a previous point has been
		// read.
		double prevx = -1, prevy = -1, firstX, firstY;
		AffineTransform zoom = new AffineTransform();
		zoom.setToScale(SeeMeContextFactory.getContext().getMainView().getTransformation().getZoom(), SeeMeContextFactory.getContext().getMainView().getTransformation().getZoom());
		FlatteningPathIterator pathiterator = new FlatteningPathIterator(path.getPathIterator(null), 1.0);
		if (pathiterator.isDone())
			return null;
		int segmenttype;

		// The first point is remembered so the outline can be closed after the loop.
		pathiterator.currentSegment(coords);
		firstX = coords[0];
		firstY = coords[1];

		while (!pathiterator.isDone()) {
			segmenttype = pathiterator.currentSegment(coords);
			if (segmenttype == PathIterator.SEG_LINETO && prevx != -1 && prevy != -1) {
				pathLine.setLine(prevx, prevy, coords[0], coords[1]);
				try {
					newIntersectionPoint = getIntersection(line, pathLine);
				} catch (Exception ex) {
					newIntersectionPoint = null;
				}
				if (newIntersectionPoint != null) {
					previousIntersectionPoint = currentIntersectionPoint;
					currentIntersectionPoint = newIntersectionPoint;
					if (previousIntersectionPoint != null) {
						if (startPoint.distance(currentIntersectionPoint) > startPoint.distance(previousIntersectionPoint))
							currentIntersectionPoint = previousIntersectionPoint;
					}
				}
			}
			prevx = coords[0];
			prevy = coords[1];
			pathiterator.next();

		}

		// Closing segment from the last point back to the first
		pathLine.setLine(prevx, prevy, firstX, firstY);
		try {
			newIntersectionPoint = getIntersection(line, pathLine);
		} catch (Exception ex) {
			newIntersectionPoint = null;
		}
		// NaN coordinates are discarded; collinear overlapping segments pass intersectsLine yet
		// make the denominator zero.
		if (newIntersectionPoint != null && !Double.isNaN(newIntersectionPoint.x) && !Double.isNaN(newIntersectionPoint.y)) {
			previousIntersectionPoint = currentIntersectionPoint;
			currentIntersectionPoint = newIntersectionPoint;
			if (previousIntersectionPoint != null) {
				if (startPoint.distance(currentIntersectionPoint) > startPoint.distance(previousIntersectionPoint))
					currentIntersectionPoint = previousIntersectionPoint;
			}
		}
		return currentIntersectionPoint;
	}

	private Point2D.Double getIntersection(Line2D line1, Line2D line2) {
		if (!line1.intersectsLine(line2)) {
			return null;
		}
		double x1line1 = line1.getX1();
		double y1line1 = line1.getY1();
		double x2line1 = line1.getX2();
		double y2line1 = line1.getY2();

		double x1line2 = line2.getX1();
		double y1line2 = line2.getY1();
		double x2line2 = line2.getX2();
		double y2line2 = line2.getY2();

		// Each line is written as a*x + b*y + c = 0 with a = y1 - y2, b = x2 - x1 and c = -(a*x1 +
		// b*y1), then solved by Cramer's rule.
		double dyline1 = -(y2line1 - y1line1);
		double dxline1 = x2line1 - x1line1;

		double dyline2 = -(y2line2 - y1line2);
		double dxline2 = x2line2 - x1line2;

		double e = -(dyline1 * x1line1) - dxline1 * y1line1;
		double f = -(dyline2 * x1line2) - dxline2 * y1line2;

		// Example: (0,0)-(2,2) against (0,2)-(2,0) gives a1=-2, b1=2, e=0, a2=2, b2=2, f=-4 and
		// denominator -8, so x = -(0*2 - 2*(-4)) / -8 = 1 and y = -((-2)*(-4) - 2*0) / -8 = 1.
		return new Point2D.Double(-(e * dxline2 - dxline1 * f) / (dyline1 * dxline2 - dyline2 * dxline1), -(dyline1 * f - dyline2 * e) / (dyline1 * dxline2 - dyline2 * dxline1));

	}
}
