package seeme.model.util;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.commons.geo.AnchorPoint2D;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;

/**
 * Static helpers for docking anchor points onto elements and for hit-testing at a canvas point.
 */
public class ModelUtils {

	private static final Logger logger = Logger.getLogger(ModelUtils.class);


	/**
	 * Docks an anchor point onto hitElement at position p. Returns the new specificator position
	 * when the point joins an existing specificator, null when a new specificator is created, and
	 * s unchanged in every other case.
	 */
	public static Point2D.Double anchorPointVerankern(AnchorPoint anchorPoint, Element hitElement, Point2D.Double p, Point2D.Double s) {
		logger.debug("AP verankern");
		//falls auf relation angedockt werden soll, auserdem setzen dieses Flag
		Point2D.Double spec = s;

		if (hitElement != null) {
			if (ElementTypes.isRelation(hitElement) && canSpecifyRelations(anchorPoint)) {
				//falls an Relation angedockt werden soll
				Relation hitRelation = (Relation) hitElement;

				if (hitRelation.hasSpecificator()) {
					//wenn schon ein Specificator an der hitRelation dran klebt
					Specificator specificator = hitRelation.getSpecificator();
					// The point is placed at p before spec is read, so the returned position is p.
					anchorPoint.setX(p.getX());
					anchorPoint.setY(p.getY());
					spec = new Point2D.Double(anchorPoint.getX(), anchorPoint.getY());

					//einbetten des AP in den Specificator
					if (hitRelation.getSpecificator() != anchorPoint.getParent()) {
						double x = anchorPoint.getX();
						double y = anchorPoint.getY();
						// The point is first embedded in the canvas connector and then in the
						// specificator; the second embed uses the coordinates that may have been
						// updated by the first.
						anchorPoint.embed(anchorPoint.getModel().getCanvasConnector(), x, y);

						anchorPoint.embed(specificator, anchorPoint.getX(), anchorPoint.getY());
					}
				} else {
					//wenn kein Specificator an der hitRelation dran klebt
					Specificator specificator = new Specificator(hitRelation);

					double ap2_x = anchorPoint.getX();
					double ap2_y = anchorPoint.getY();
					specificator.setX(ap2_x);
					specificator.setY(ap2_y);
					anchorPoint.embed(specificator, ap2_x, ap2_y);
					specificator.calcBasePointPosition();//!!im Specificator wird das Alignment gesetzt

					spec = null;
				}

			} else {
				//falls an Entity oder Relation angedockt werden soll
				if (anchorPoint != null) {
					//wenn es sich um einen Eckpunkt einer Relation handelt
					AnchorPoint2D endAnchorPoint = hitElement.getAnchorPoint(p);
					// If the element offers no anchor point at p, the anchor point is left
					// completely unchanged.
					if (endAnchorPoint != null) {
						anchorPoint.setX(endAnchorPoint.getX());
						anchorPoint.setY(endAnchorPoint.getY());

						//spezifiziert ja/nein
						anchorPoint.setSpecified(hitElement.isBorderHit(p));

						//im Parent des Anchorpoint erben
						double x = endAnchorPoint.getX();
						double y = endAnchorPoint.getY();
						anchorPoint.embed(anchorPoint.getModel().getCanvasConnector(), x, y);
						anchorPoint.embed(hitElement, endAnchorPoint.getX(), endAnchorPoint.getY());

						//Ausrichtungswinkel holen
						anchorPoint.setAnchorAngle(hitElement.getAnchorAngle(p));

						//Ausrichtung (Seite des Ziels auf die Pfeil zeigt)
						if (anchorPoint.isSpecified()) {
							anchorPoint.setAlignment(hitElement.whichAlignmentSide(p));
						} else {
							// When the point is not specified, the alignment side is found by
							// cutting the line from p toward the next relation point.
							Point2D.Double pos = anchorPoint.getNextRelationPoint().getPosition();
							anchorPoint.setAlignment(hitElement.whichAlignmentSideCut(p, pos));
						}

						// Relative coordinates are computed only when the parent ends up being a
						// basic element or the canvas connector.
						if (anchorPoint.getParent() instanceof BasicElement || 
								anchorPoint.getParent() instanceof CanvasConnector) {
							anchorPoint.calcRealRelativeXOnParentCoordinate();
							anchorPoint.calcRealRelativeYOnParentCoordinate();
						}
					}
				}
			}
		} else {
			//wenn nicht auf Element gezogen wurde
			//anchorPointVater l√∂schen
			anchorPoint.embed(anchorPoint.getModel().getCanvasConnector());
			//Position
			anchorPoint.setX(p.getX());
			anchorPoint.setY(p.getY());
			//spezifiziert
			anchorPoint.setSpecified(false);

			//Ausrichtungswinkel setzen
			anchorPoint.setAnchorAngle(0);

			//Ausrichtung (Seite des Ziels auf die Pfeil zeigt)
			anchorPoint.setAlignment(0);
		}

		return spec;
	}

	/**
	 * gibt Element, welches sich an Stelle p befindet zurueck
	 * 
	 * @param ap
	 * @param p
	 * @return das getroffene Element oder null
	 */
	public static Element getHitElement(AnchorPoint ap, Point2D.Double p)
	{
		// The anchor point itself and its own relation are removed first so that a point never
		// docks onto itself.
		List<Element> hitElements = ap.getModel().getAllElementOnTarget(p.getX(), p.getY(), ElementSet.getElementSet_ParentsOfAnchorPoint());

		if (hitElements.contains(ap))
			hitElements.remove(ap);
		if (hitElements.contains(ap.getRelation()))
			hitElements.remove(ap.getRelation());


		// Only the end point (the second anchor point) may dock onto relations. Hit relations are
		// placed at the front of the list, so they take priority over other elements.
		if (canSpecifyRelations(ap)) {
			// This second query truncates the coordinates to int, so it can miss hits that the
			// first query catches.
			List<Element> hitRelations = ap.getModel().getAllElementOnTarget((int) p.getX(), (int) p.getY());
			for (Iterator<Element> hrIterator = hitRelations.iterator(); hrIterator.hasNext();) {
				Element el = hrIterator.next();
				if (ElementTypes.isRelation(el) == false) {
					hrIterator.remove();
					continue;
				}
				Relation rel = (Relation) el;
				List<Element> childsofthisrelation = ap.getRelation().getAllChilds();
				// Relations whose end points are children of this relation are skipped; docking
				// onto them would create a cycle.
				if (childsofthisrelation.contains(rel.getAnchorPoint1()) || childsofthisrelation.contains(rel.getAnchorPoint2())) {
					hrIterator.remove();
					continue;
				}
				if (el == ap.getRelation()) {
					hrIterator.remove();
				}
			}
			hitElements.addAll(0, hitRelations);
		}

		Element hitElement;
		if (hitElements.isEmpty() == false) {
			hitElement = hitElements.get(0);
			// An entity or specifier sitting on this point's own relation counts as no hit.
			if (((ElementTypes.isEntityOnRelation(hitElement) || ElementTypes.isSpecifier(hitElement)) && hitElement.getParent() == ap.getRelation())) {
				hitElement = null;
			}
		} else {
			hitElement = null;
		}
		return hitElement;
	}


	/**
	 * @param ap
	 * @return true, wenn Relationpunkte von Relationspfeilen beliebige spezifizieren
	 *         koennen, sonst false
	 */
	private static boolean canSpecifyRelations(AnchorPoint ap) {
		// True only when ap is the second anchor point of its relation; a null relation causes a
		// NullPointerException.
		boolean is = ap == ap.getRelation().getAnchorPoint2();
		return is;
	}



	public static int getMinimalSegmentDistance() {
		return 20;
	}


	/**
	 * Returns the first element hit from the given set, or null when nothing is hit. The
	 * horizontal variant below behaves exactly the same.
	 */
	public static Element getHitVerticalSegmentLineParent(Model aModel, Point2D p, ElementSet elementSet) {
		Collection<Element> hitElements = aModel.getAllElementOnTarget(p.getX(), p.getY(), elementSet);
		Element hitElement;
		if (hitElements.isEmpty() == false) {
			hitElement = hitElements.iterator().next();
		} else {
			hitElement = null;
		}
		return hitElement;
	}

	public static Element getHitHorizontalSegmentLineParent(Model aModel, Point2D p, ElementSet elementSet) {
		Collection<Element> hitElements = aModel.getAllElementOnTarget(p.getX(), p.getY(), elementSet);
		Element hitElement;
		if (hitElements.isEmpty() == false) {
			hitElement = hitElements.iterator().next();
		} else {
			hitElement = null;
		}
		return hitElement;
	}
}
