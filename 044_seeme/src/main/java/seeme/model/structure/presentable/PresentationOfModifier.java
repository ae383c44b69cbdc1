package seeme.model.structure.presentable;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Presentation eines Modifikators. Auf einer Relation wird seine Lage als Segmentindex und
 * Abstand seiner Mitte vom Segmentanfang gehalten, auf einer Rolle als Ankerwinkel, auf
 * anderen Elementen als waagerechter Abstand vom unteren Ausrichtungspunkt (6) des Elements.
 */
public class PresentationOfModifier extends Presentation {
	private static final long serialVersionUID = -1742297310154624383L;

	/** Kantenlaenge des Bereichs unten rechts, an dem der Modifikator in der Groesse gezogen wird */
	public static final double RESIZE_AREA_SIZE = 6.0;

	/** Index des Ausrichtungspunkts unten in der Mitte eines Elements */
	private static final int ALIGNMENT_POINT_BOTTOM = 6;

	/**
	 * Used only when the parent is a role, as the angle passed to its geometric component.
	 */
	private double anchorAngle;

	/** Abstand der Mitte vom Segmentanfang bzw. vom Ausrichtungspunkt */
	private Double percentageOfModifierCenterInSegment = Double.valueOf(0);

	/**
	 * Segment i runs from relation point i to i + 1.
	 */
	private int segmentIndex;

	private Point2D vektorArea = new Point2D.Double();

	/**
	 * Standardkonstruktor
	 * @param kompositum der Modifikator
	 */
	public PresentationOfModifier(Element kompositum) {
		super(kompositum);
	}

	/*
	 * @see seeme.model.structure.presentable.Presentation#clone()
	 */
	@Override
	public Object clone() {
		// vektorArea is a mutable point, so the copy gets its own.
		PresentationOfModifier copy = (PresentationOfModifier) super.clone();
		if (vektorArea != null) {
			copy.vektorArea = (Point2D) vektorArea.clone();
		}
		return copy;
	}

	/**
	 * Die Breite aendert sich um die Mitte herum, so bleibt der Modifikator an seiner Lage.
	 */
	@Override
	public void setWidth(double width) {
		// The old width is read before super.setWidth changes it. Example: x 100, width 40 changed
		// to 60 gives x 90, and the centre stays at 120.
		setPosition(getX() + (getWidth() - width) / 2.0, getY());
		super.setWidth(width);
	}

	/**
	 * Die Hoehe aendert sich um die Mitte herum, so bleibt der Modifikator an seiner Lage.
	 */
	@Override
	public void setHeight(double height) {
		// Same for the height: the shift is half the change, taken from the old height.
		setPosition(getX(), getY() + (getHeight() - height) / 2.0);
		super.setHeight(height);
	}

	public double getAnchorAngle() {
		return anchorAngle;
	}

	public void setAnchorAngle(double anchorAngle) {
		this.anchorAngle = anchorAngle;
	}

	public double getPercentageOfModifierCenterInSegment() {
		return getPercentageOfModifierCenterInSegmentValue().doubleValue();
	}

	public Double getPercentageOfModifierCenterInSegmentValue() {
		// Null is replaced by 0 here, so the primitive getter never fails, even after
		// setPercentageOfModifierCenterInSegmentValue(null).
		if (percentageOfModifierCenterInSegment == null) {
			percentageOfModifierCenterInSegment = Double.valueOf(0);
		}
		return percentageOfModifierCenterInSegment;
	}

	public void setPercentageOfModifierCenterInSegmentValue(Double value) {
		this.percentageOfModifierCenterInSegment = value;
	}

	public int getSegmentIndex() {
		return segmentIndex;
	}

	public void setSegmentIndex(Integer segmentIndex) {
		this.segmentIndex = segmentIndex.intValue();
	}

	public Point2D getVektorArea() {
		return vektorArea;
	}

	public void setVektorArea(Point2D vektorArea) {
		this.vektorArea = vektorArea;
	}

	/**
	 * @return der Relationspunkt am Anfang des Segments, auf dem der Modifikator liegt, oder
	 *         null wenn er nicht auf einer Relation liegt
	 */
	public RelationPoint getAlignPoint1() {
		Relation rel = getRelation();
		// Valid indices run from 0 to size minus 2. With 3 relation points the segments are 0 and
		// 1; anything else gives null.
		if (rel == null || segmentIndex < 0 || segmentIndex + 1 >= rel.getRelationPointContainer().size()) {
			return null;
		}
		return rel.getRelationPointContainer().getFirstOfSegment(segmentIndex);
	}

	/**
	 * @return der Relationspunkt am Ende des Segments, auf dem der Modifikator liegt, oder
	 *         null wenn er nicht auf einer Relation liegt
	 */
	public RelationPoint getAlignPoint2() {
		Relation rel = getRelation();
		if (rel == null || segmentIndex < 0 || segmentIndex + 1 >= rel.getRelationPointContainer().size()) {
			return null;
		}
		return rel.getRelationPointContainer().getLastOfSegment(segmentIndex);
	}

	/**
	 * Berechnet, wo die Mitte des Modifikators auf seinem Elternelement liegt.
	 * @return die Mitte; ohne Elternelement die Mitte der eigenen Ausdehnung
	 */
	public Point2D.Double getModifierCenterPosition() {
		Element parent = kompositum == null ? null : kompositum.getParent();
		// Used as a distance in model units, both on a segment and from the alignment point.
		double distance = getPercentageOfModifierCenterInSegment();
		if (parent instanceof Relation) {
			RelationPoint p1 = getAlignPoint1();
			RelationPoint p2 = getAlignPoint2();
			if (p1 != null && p2 != null) {
				double dx = p2.getX() - p1.getX();
				double dy = p2.getY() - p1.getY();
				double length = Math.sqrt(dx * dx + dy * dy);
				// A segment of length 0 has no direction; returning its start avoids dividing by
				// 0.
				if (length == 0) {
					return new Point2D.Double(p1.getX(), p1.getY());
				}
				// auf das Segment begrenzen
				double d = Math.max(0, Math.min(distance, length));
				// Example: p1 (0, 0), p2 (30, 40), length 50. Distance 25 gives (15, 20); distance
				// 70 is clamped to 50 and gives (30, 40).
				return new Point2D.Double(p1.getX() + dx / length * d, p1.getY() + dy / length * d);
			}
		}
		else if (parent != null && ElementTypes.isRole(parent)) {
			Point2D anchor = parent.getGeometricComponent().getAnchorPoint(anchorAngle);
			return new Point2D.Double(anchor.getX(), anchor.getY());
		}
		else if (parent != null && !ElementTypes.isCanvasConnector(parent)) {
			// On other parents the distance is a horizontal offset from the bottom alignment
			// point. A canvas connector falls through to the modifier's own centre.
			Point2D.Double bottom = parent.getAlignmentPointPosition(ALIGNMENT_POINT_BOTTOM);
			return new Point2D.Double(bottom.getX() + distance, bottom.getY());
		}
		// Also reached when the parent is a relation but the segment index does not fit its
		// points.
		return new Point2D.Double(getX() + getWidth() / 2.0, getY() + getHeight() / 2.0);
	}

	/**
	 * @return der Bereich unten rechts, an dem der Modifikator in der Groesse veraendert wird
	 */
	public Rectangle2D.Double getResizeAreaBounds() {
		// Example: x 10, y 20, size 40 by 30 gives the square from (44, 44) to (50, 50).
		return new Rectangle2D.Double(getX() + getWidth() - RESIZE_AREA_SIZE, getY() + getHeight() - RESIZE_AREA_SIZE,
				RESIZE_AREA_SIZE, RESIZE_AREA_SIZE);
	}

	private Relation getRelation() {
		if (kompositum != null && kompositum.getParent() instanceof Relation) {
			return (Relation) kompositum.getParent();
		}
		return null;
	}
}
