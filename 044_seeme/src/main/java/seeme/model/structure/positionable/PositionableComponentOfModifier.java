package seeme.model.structure.positionable;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Set;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Komponente, die Modifikatoren verschiebt. Nach dem Verschieben wird die Lage auf dem
 * Elternelement neu bestimmt: auf einer Relation der Abstand der Mitte vom Segmentanfang, auf
 * einer Rolle der Ankerwinkel, auf anderen Elementen der waagerechte Abstand vom unteren
 * Ausrichtungspunkt. Die Groesse aendert
 * sich um die Mitte herum.
 */
public class PositionableComponentOfModifier extends PositionableComponent {
	private static final long serialVersionUID = 1969208431420386436L;

	/** Index des Ausrichtungspunkts unten in der Mitte eines Elements */
	private static final int ALIGNMENT_POINT_BOTTOM = 6;

	/**
	 * Standardkonstruktor
	 * @param kompositum
	 */
	public PositionableComponentOfModifier(Element kompositum) {
		super(kompositum);
	}

	/**
	 * Setzt die Mitte des Modifikators an die Stelle seines Elternelements, die dem Punkt (x, y)
	 * am naechsten liegt (so rufen ihn SetPositionsMessage und MoveTracker), und nimmt von dort
	 * seine Lage auf dem Elternelement.
	 */
	@Override
	public void move(double x, double y) {
		if (kompositum.getPresentation() == null) {
			return;
		}
		// The point is turned from the center into the top left corner. For example, size 20 x 10
		// and point (100, 50) give (90, 45).
		setPosition(x - kompositum.getWidth() / 2.0, y - kompositum.getHeight() / 2.0);
		// Snaps the modifier from the freely placed center onto its parent.
		placeOnParent();
	}

	/*
	 * @see seeme.model.structure.positionable.PositionableComponent#setPosition(double, double)
	 */
	@Override
	public void setPosition(double x, double y) {
		// Calls super.move because this class's move takes a point, not a vector.
		super.move(x - kompositum.getX(), y - kompositum.getY());
		updatePositionOnParent();
	}

	/*
	 * @see seeme.model.structure.positionable.PositionableComponent#moveFast(double, double, java.util.Set, java.util.Set)
	 */
	@Override
	public void moveFast(double x, double y, Set<Element> selected, Set<Element> notSelected) {
		super.moveFast(x, y, selected, notSelected);
		// The placement on the parent is first derived from where the drag left the center.
		updatePositionOnParent();
		// Then the modifier is snapped back onto the parent from that placement.
		placeOnParent();
	}

	/*
	 * @see seeme.model.structure.positionable.PositionableComponent#resize(double, double, int)
	 */
	@Override
	public void resize(double dx, double dy, int knob) {
		// The center is read before the size changes, so it stays fixed.
		Point2D.Double center = kompositum.getCenter();
		Rectangle2D.Double r = getResizedBounds(dx, dy, knob);
		kompositum.getPresentation().setWidth(r.width);
		kompositum.getPresentation().setHeight(r.height);
		// The position is set last so that the new size is centered on the old center.
		kompositum.getPresentation().setPosition(center.getX() - r.width / 2.0, center.getY() - r.height / 2.0);
	}

	/**
	 * Setzt die Mitte des Modifikators dorthin, wo ihn seine Lage auf dem Elternelement hinstellt
	 * (die Umkehrung von updatePositionOnParent).
	 */
	public void placeOnParent() {
		// Only for Modifier elements. setPosition then recomputes the placement from the new
		// center.
		Point2D.Double center = ((Modifier) kompositum).getVektorCentre();
		setPosition(center.getX() - kompositum.getWidth() / 2.0, center.getY() - kompositum.getHeight() / 2.0);
	}

	/**
	 * Bestimmt aus der Mitte des Modifikators seine Lage auf dem Elternelement.
	 */
	private void updatePositionOnParent() {
		if (!(kompositum instanceof Modifier) || kompositum.getPresentation() == null) {
			return;
		}
		Modifier m = (Modifier) kompositum;
		Element parent = m.getParent();
		// On the canvas connector no placement is stored.
		if (parent == null || ElementTypes.isCanvasConnector(parent)) {
			return;
		}
		Point2D.Double center = m.getCenter();
		if (ElementTypes.isRole(parent)) {
			// wie beim Erzeugen: Winkel des naechsten Ankerpunkts, in [pi, 2pi] abgebildet
			double ang = parent.getAnchorAngle(parent.getAnchorPoint(center));
			double val = ang / Math.PI;
			if (val < 1) {
				// Angles in [0, pi) are mirrored into (pi, 2pi]. For example, 0.25 pi becomes 1.75
				// pi and 0 becomes 2 pi.
				ang = (2 - val) * Math.PI;
			}
			m.getPresentation().setAnchorAngle(ang);
		}
		else if (parent instanceof Relation) {
			RelationPoint p1 = m.getAlignPoint1();
			RelationPoint p2 = m.getAlignPoint2();
			if (p1 == null || p2 == null) {
				return;
			}
			double sx = p2.getX() - p1.getX();
			double sy = p2.getY() - p1.getY();
			double length = Math.sqrt(sx * sx + sy * sy);
			// A zero-length segment gives distance 0 instead of dividing by zero.
			if (length == 0) {
				m.setVektorSumCentre(Double.valueOf(0));
				return;
			}
			// Projektion der Mitte auf das Segment, begrenzt auf dessen Laenge
			double d = ((center.getX() - p1.getX()) * sx + (center.getY() - p1.getY()) * sy) / length;
			m.setVektorSumCentre(Double.valueOf(Math.max(0, Math.min(d, length))));
		}
		else {
			Point2D.Double bottom = parent.getAlignmentPointPosition(ALIGNMENT_POINT_BOTTOM);
			// The offset is negative left of the bottom point.
			m.setVektorSumCentre(Double.valueOf(center.getX() - bottom.getX()));
		}
	}
}
