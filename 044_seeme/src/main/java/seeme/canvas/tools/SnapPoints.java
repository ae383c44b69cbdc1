package seeme.canvas.tools;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.gui.snap.SnapComponent;
import seeme.gui.snap.SnapPoint;
import seeme.gui.snap.SnapRay;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.WayPoint;

/**
 *  Klasse zur Erzeugung von Linien deren Länge und Winkel durch Rastpunkte bestimmt wird.
 */
public final class SnapPoints {

	private static final Logger LOGGER = Logger.getLogger(SnapPoints.class);

	// die default werte sollten zentral erreichbar sein
	public static final double SNAP_RANGE = 20.0, ARC_RANGE = 20.0, EPSILON = 0.0001;// Radius, Rastbereich in dem eine Linie
																						// bei einem gegebenen Punkt gesetzt
																						// wird

	
	/**
	 * Richtungsaufzählung
	 *  
	 */
	private enum MoveDirection {
		BEFORE,
		BEHIND
	}
	
	public static class OrderedRelationPoints{
		private final RelationPoint point, left, right;
		/**
		 * Konstruktor
		 * 
		 * @param point darf nicht null sein
		 */
		public OrderedRelationPoints(RelationPoint point){
			// Before and behind fall back to the point itself at the ends of a relation. The left
			// and right then coincide with the point on the missing side.
			if(point == null)
				throw new IllegalStateException("[point] darf nicht null sein");
			
			RelationPoint before = point.getRelationPointBefore();
			RelationPoint behind = point.getRelationPointBehind();
			RelationPoint left1, right1;
			if(before == null)
				before = point;
			if(behind == null)
				behind = point;
			
			//links/rechts ermitteln
			if(before.getX() - behind.getX() > 0)
			{
				left1 = behind;
				right1 = before;
			}
			else
			{
				left1 = before;
				right1 = behind;
			}
			// da left und right final sind, muessen sie in lokalen variablen berechnet werden
			this.left = left1;
			this.right = right1;
			this.point = point;
		}
		
		/**
		 * @return the point
		 */
		public RelationPoint getPoint() {
			return point;
		}
		
		/**
		 * @return the left
		 */
		public RelationPoint getLeft() {
			return left;
		}
		
		/**
		 * @return the right
		 */
		public RelationPoint getRight() {
			return right;
		}
	}
	
	private SnapPoints() {
		// utility class
	}

	/**
	 * @param wayPoint - waypoint die SnapRays bekommen sollen.
	 * 
	 * @return set der zu beachtenen SnapElements
	 */
	public static Set<SnapComponent> getSnapComponents(WayPoint wayPoint) {
		OrderedRelationPoints relatedPoints = getOrderedRelatedPoints(wayPoint);
		if(relatedPoints == null)
			return java.util.Collections.emptySet();
		
		RelationPoint left = relatedPoints.getLeft(), right = relatedPoints.getRight(), point = relatedPoints.getPoint();
		// The point and both neighbours are marked transparent while snapping. This method never
		// resets that state.
		point.setTransparent(true);
		right.setTransparent(true);
		left.setTransparent(true);
		
		// creating regular snap points
		Set<SnapRay> leftRays = new HashSet<SnapRay>(),rightRays = new HashSet<SnapRay>();
		
		// erzeuge Geraden in die Richtungen des Rasters
		if(ElementTypes.isAnchorPoint(left)){
			AnchorPoint ap = (AnchorPoint)left;
			Point2D end = left.getPosition();
			SnapRay g = null;
			if(ap.isSpecified())
			{
				Element parent = ap.getParent();
				
				// The ray is turned by pi, so it points away from the parent's outline rather than
				// into it.
				double angle = parent.getOrthogonalOutlineAngle(end) + Math.PI;
				
				g = SnapRay.byAngle(left.getPosition(), angle);
				
				// snapping auf Rollengrenzen
				if(ElementTypes.isRole(parent))
				{
					Point2D p = g.getPoint(1);
					Point2D s = g.getStartPoint();
					double dx = Math.abs(p.getX() - s.getX());
					double dy = Math.abs(p.getY() - s.getY());
					// The ray is locked onto whichever axis it is closer to, so rays from role
					// outlines run exactly horizontal or vertical. The extra perpendicular rays
					// then follow the role border.
					if(dx - dy < 0)
						p = new Point2D.Double(s.getX(), p.getY());
					else
						p = new Point2D.Double(p.getX(), s.getY());
					g = SnapRay.fromPoints(g.getStartPoint(), p);
					
					leftRays.add(g.rotate(Math.PI / 2));
					leftRays.add(g.rotate(-Math.PI / 2));
				}
				
				leftRays.add(g);
				leftRays.add(g.rotate(Math.PI / 4));
				leftRays.add(g.rotate(-Math.PI / 4));
			}else{
				// keine spezifizierte Ankerlinie -> d.h. durch 8 Richtungen
				end.setLocation(end.getX(),end.getY() + 1);
				g = SnapRay.fromPoints(left.getPosition(), end);
				// Each step rotates by pi/4 before adding the ray, so 8 steps cover all eight
				// directions and end back at the starting direction.
				for(int i = 0;i < 8; ++i)
				{
					g = g.rotate(Math.PI / 4);
					leftRays.add(g);
				}
			}
		}
		if(ElementTypes.isAnchorPoint(right)){
			AnchorPoint ap = (AnchorPoint)right;
			Point2D end = right.getPosition();
			SnapRay g = null;
			if(ap.isSpecified())
			{
				Element parent = ap.getParent();
				double angle = parent.getOrthogonalOutlineAngle(end) + Math.PI;
				
				g = SnapRay.byAngle(right.getPosition(), angle);
				
				// snapping auf Rollengrenzen
				if(ElementTypes.isRole(parent))
				{
					Point2D p = g.getPoint(1);
					Point2D s = g.getStartPoint();
					double dx = Math.abs(p.getX() - s.getX());
					double dy = Math.abs(p.getY() - s.getY());
					if(dx - dy < 0)
						p = new Point2D.Double(s.getX(), p.getY());
					else
						p = new Point2D.Double(p.getX(), s.getY());
					g = SnapRay.fromPoints(g.getStartPoint(), p);
					
					rightRays.add(g.rotate(Math.PI / 2));
					rightRays.add(g.rotate(-Math.PI / 2));
				}
				
				rightRays.add(g);
				rightRays.add(g.rotate(Math.PI / 4));
				rightRays.add(g.rotate(-Math.PI / 4));
			}else{
				// keine spezifizierte Ankerlinie -> d.h. durch 8 Richtungen
				end.setLocation(end.getX(),end.getY() + 1);
				g = SnapRay.fromPoints(right.getPosition(), end);
				for(int i = 0;i < 8; ++i)
				{
					g = g.rotate(Math.PI / 4);
					rightRays.add(g);
				}
			}
		}
		// erzeuge Geraden in Richtung eines Zwischenpunktes
		if(ElementTypes.isWayPoint(left)){
			RelationPoint end = left.getRelationPointBefore();
			// The neighbour's other neighbour is used so the ray follows the next segment of the
			// relation, not the segment back to the point being moved.
			if(end == point)
				end = left.getRelationPointBehind();
			SnapRay g = SnapRay.fromPoints(left.getPosition(), end.getPosition());
			for(int i = 0;i < 8; ++i)
			{
				g = g.rotate(Math.PI / 4);
				leftRays.add(g);
			}
			
			//8 richtungen basend auf dem Standartkoordinatensystem
			Point2D p = left.getPosition();
			Point2D p1 = new Point2D.Double(p.getX()+1,p.getY());
			g = SnapRay.fromPoints(p, p1);
			for(int i = 0; i < 8; ++i)
			{
				g = g.rotate(Math.PI / 4);
				leftRays.add(g);
			}
		}
		if(ElementTypes.isWayPoint(right)){
			RelationPoint end = right.getRelationPointBehind();
			if(end == point)
				end = right.getRelationPointBefore();
			SnapRay g = SnapRay.fromPoints(right.getPosition(), end.getPosition());
			for(int i = 0;i < 8; ++i)
			{
				g = g.rotate(Math.PI / 4);
				rightRays.add(g);
			}
			
			//8 richtungen basend auf dem Standartkoordinatensystem
			Point2D p = right.getPosition();
			Point2D p1 = new Point2D.Double(p.getX()+1,p.getY());
			g = SnapRay.fromPoints(p, p1);
			for(int i = 0; i < 8; ++i)
			{
				g = g.rotate(Math.PI / 4);
				rightRays.add(g);
			}
		}
		
		// finde alle Schnittpunkte
		// jede linke Gerade mit jeder rechten Schneiden
		List<SnapPoint> snapPoints = new LinkedList<SnapPoint>();
		for(SnapRay g1 : leftRays){
			for(SnapRay g2 : rightRays)
			{
				// Every left ray is intersected with every right ray. Pairs that do not intersect
				// yield null and are skipped.
				SnapPoint c = g1.getSnapPoint(g2);
				if(c != null)
				{
					// Einstellungen des Rastpunktes vornehmen
					//TODO: maximale Reichweite und Anziehungsweite sollte von außen änderbar sein.
					c.setRange(SNAP_RANGE);
					calculateAttraction(c, relatedPoints);
					snapPoints.add(c);
				}
			}
		}
		
		// Snap points, left rays and right rays all go into one set, so the caller can snap to
		// either intersections or single rays.
		HashSet<SnapComponent> result = new HashSet<SnapComponent>(snapPoints.size() + leftRays.size() + rightRays.size());
		result.addAll(snapPoints);
		result.addAll(leftRays);
		result.addAll(rightRays);
		return result;
	}

	/**
	 * Calculates the attraction of the given snap point.
	 * 
	 * @param sp snap point
	 * @param relatedPoints der Punkt mit seinen geordneten Nachbarpunkten
	 */
	private static void calculateAttraction(SnapPoint sp, OrderedRelationPoints relatedPoints){
		// Relevante Anziehungsmetriken
		// - Waagerechte
		// - Senkrechte
		// - Überstand nach links Überstand nach rechts
		
		RelationPoint point = relatedPoints.getPoint();
		Point2D left = relatedPoints.getLeft().getPosition();
		Point2D right = relatedPoints.getRight().getPosition();
		
		// elementare Anziehungsberechnung
		int la = calculateAttraction(sp, left,true);
		int ra = calculateAttraction(sp, right,false);
		int a = la + ra ;
		
		//wenn die Werte das Vorzeichen wechseln abbrechen
		double dx1 = left.getX() - sp.getX();
		double dy1 =  left.getY() - sp.getY();
		double dx2 = right.getX() - sp.getX();
		double dy2 = right.getY() - sp.getY();
		// A positive product means the snap point lies strictly inside one quadrant relative to
		// both neighbours, e.g. both up and to the left. In that case the attraction is zero and
		// the element checks are skipped.
		if(dx1*dx2*dy1*dy2 > 0)
		{
			sp.setAttraction(0);
			return;
		}
		
		// Hat man genug Platz?
		Model model = relatedPoints.getPoint().getModel();
		
		//alle Elemente die auf dem schnitt liegen
		List<Element> elementsOnPoint = model.getAllElementOnTarget(sp.getX(), sp.getY());
		if(elementsOnPoint == null)
			elementsOnPoint = Collections.emptyList();
		Relation relation = point.getRelation();
		// bereinigen der Liste
		elementsOnPoint.remove(relatedPoints.getPoint());
		elementsOnPoint.remove(relation);
		if(!elementsOnPoint.isEmpty())
		{
			// nachbarpunkte
			List<Element> elementsOnLeftPoint = model.getAllElementOnTarget(left.getX(), left.getY());
			List<Element> elementsOnRightPoint = model.getAllElementOnTarget(right.getX(), right.getY());
			// nachbar-Listen bereinigen
			if(elementsOnLeftPoint == null)
				elementsOnLeftPoint = Collections.emptyList();
			if(elementsOnRightPoint == null)
				elementsOnRightPoint = Collections.emptyList();
			
			elementsOnLeftPoint.remove(relatedPoints.getLeft());
			elementsOnLeftPoint.remove(relation);
			// Only elements shared by the snap point and a neighbour count. This keeps attraction
			// only if the line stays inside the same elements.
			elementsOnLeftPoint.retainAll(elementsOnPoint);
			
			elementsOnRightPoint.remove(relatedPoints.getRight());
			elementsOnRightPoint.remove(relation);
			elementsOnRightPoint.retainAll(elementsOnPoint);
			
			// sind ueberhaupt elemente in der naehe?
			if(elementsOnLeftPoint.isEmpty() && elementsOnRightPoint.isEmpty())
			{
				a = 0;
			}
			// nur wenn in der naehe etwas ist muss auf den weg entlang bestimmter elemente geprueft werden
			else if( (pathInElements(relation.getAnchorPoint1(), point, elementsOnLeftPoint,model) ||
					pathInElements(relation.getAnchorPoint1(), point, elementsOnRightPoint,model)) ||
					(pathInElements(relation.getAnchorPoint2(), point, elementsOnLeftPoint,model) ||
					pathInElements(relation.getAnchorPoint2(), point, elementsOnRightPoint,model)))
			{
				// einer der pfade verlaeuft durch die elemente der nachbarn
				a = a;
			}//pfade ohne elemente
			else{
				
				a = 0;
			}
		}
		if(a == 0)
			sp.setAttraction(0);
		else
			sp.setAttraction(a);
	}
	
	/**
	 * Prueft, ob der Weg vom uebergebenen Ankerpunkt bis zu point durchgehend auf den elementen elements liegt.
	 * 
	 * @param ap Ankerpunkt, an dem der Weg beginnt
	 * @param point Punkt, an dem der Weg endet
	 * @param elements element Liste
	 * @param model the model
	 * @return true, wenn der Weg durchgehend auf den Elementen liegt
	 */
	private static boolean pathInElements(AnchorPoint ap, RelationPoint point, List<Element> elements,Model model)
	{
		// how to move
		RelationPoint before = ap.getRelationPointBefore();
		RelationPoint behind = ap.getRelationPointBehind();
		if(before == null && behind == null)
			return false;
		// mindestens einer der beiden wird nicht null sein
		if(before != null && behind != null)
			LOGGER.info("before und behind sind nicht null!");
		if(before != null)
			return pathInElements(ap, point, elements, model, MoveDirection.BEFORE);
		else
			return pathInElements(ap, point, elements, model, MoveDirection.BEHIND);
	}
	
	/**
	 * Prueft, ob der Weg von RelationPoint p in Richtung move bis zu point durchgehend auf den
	 * elementen elements liegt.
	 * 
	 * @param p aktueller Punkt des Weges
	 * @param point Punkt, an dem der Weg endet
	 * @param elements element Liste
	 * @param model the model
	 * @param move where to go
	 * @return true, wenn point erreicht wird und alle Punkte davor auf Listen Elementen liegen
	 */
	private static boolean pathInElements(RelationPoint p, RelationPoint point, List<Element> elements,Model model,MoveDirection move){
		// A null list and an empty intersection both end the walk with false.
		List<Element> elementsOnTarget = model.getAllElementOnTarget(p.getX(), p.getY());
		if(elementsOnTarget == null)
			return false;
		elementsOnTarget.retainAll(elements);
		// elemente auf dem Zielpunkt?
		if(elementsOnTarget.isEmpty())
			return false;
		RelationPoint next;
		if(move.equals(MoveDirection.BEFORE))
			next = p.getRelationPointBefore();
		else
			next = p.getRelationPointBehind();
		// The comparison is by reference, so the path must reach the same point object. The
		// recursion has no further end condition and follows the chain until it reaches point,
		// leaves the elements, or fails on a null next.
		if(next == point)// by identity and not equals
			return true;
		return pathInElements(next, point, elements, model, move);
		
	}
	
	/**
	 * Berechnet die elementare Anziehung des Rastpunktes p zu einem Nachbarpunkt.
	 * 
	 * @param p Position des Rastpunktes
	 * @param position Position des Nachbarpunktes
	 * @param left sagt an ob es sich um den linken nachbarpunkt handelt oder nicht
	 * @return anziehungs wert
	 */
	private static int calculateAttraction(Point2D p, Point2D position,boolean left)
	{
		// The base value is 1, plus 4 when vertical, plus 4 when horizontal and plus 3 on the
		// diagonal, so the range is 0 to 12. The vertical and horizontal bonuses cannot both apply
		// unless the points coincide.
		int a = 1;
		double dx = p.getX() - position.getX();
		if(Math.abs(dx) < EPSILON)
			a += 4;
		double dy = p.getY() - position.getY();
		if(Math.abs(dy) < EPSILON)
			a += 4;
		// This holds when dx equals dy, i.e. on the 45 degree diagonal falling to the right. For
		// example, dx = 3 and dy = 3 adds 3 points.
		if(Math.abs(dx-dy) < EPSILON)
			a += 3;
		
		// The sign is flipped for the right neighbour, so for both neighbours a negative dx means
		// the snap point lies on the far side of that neighbour. For example, a snap point at x =
		// 10 with a left neighbour at x = 20 gives dx = -10 and attraction 0.
		if(!left)
			dx = -dx;
		// hat man genug platz?
		
			if(dx < 0)
				a = 0;
				
		return a;
	}
	
	/**
	 * @param point der Punkt, dessen Nachbarn geordnet werden
	 * @return helper container
	 * 
	 */
	private static OrderedRelationPoints getOrderedRelatedPoints(RelationPoint point){
		return new OrderedRelationPoints(point);
	}
}
