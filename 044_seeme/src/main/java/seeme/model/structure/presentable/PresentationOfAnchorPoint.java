package seeme.model.structure.presentable;

import java.awt.geom.Point2D;

import seeme.model.structure.Element;

/**
 * Presentation eines Ankerpunkts. Neben der eigenen Position haelt sie den Ankerwinkel, den
 * Ankerabstand, die Position auf dem Elternelement (fuer versteckte Relationen, Backsnap) und
 * die relative Lage auf dem Elternelement als Anteil von dessen Breite und Hoehe.
 */
public class PresentationOfAnchorPoint extends Presentation {
	private static final long serialVersionUID = 4431577613392254109L;

	private double anchorAngle;

	private double anchorSpace;

	/** Position auf dem Elternelement */
	private Point2D.Double positionOnParent = new Point2D.Double();

	/** x relativ zum Elternelement, als Anteil seiner Breite (0 = links, 1 = rechts) */
	private double realRelativeXOnParent;

	/** y relativ zum Elternelement, als Anteil seiner Hoehe (0 = oben, 1 = unten) */
	private double realRelativeYOnParent;

	/**
	 * Standardkonstruktor
	 * @param kompositum der Ankerpunkt
	 */
	public PresentationOfAnchorPoint(Element kompositum) {
		super(kompositum);
	}

	/*
	 * @see seeme.model.structure.presentable.Presentation#clone()
	 */
	@Override
	public Object clone() {
		// The point is mutable and is changed in place by setXOnParent and setYOnParent, so the
		// copy needs its own. The other fields are primitives.
		PresentationOfAnchorPoint copy = (PresentationOfAnchorPoint) super.clone();
		if (positionOnParent != null) {
			copy.positionOnParent = (Point2D.Double) positionOnParent.clone();
		}
		return copy;
	}

	public double getAnchorAngle() {
		return anchorAngle;
	}

	public void setAnchorAngle(double anchorAngle) {
		this.anchorAngle = anchorAngle;
	}

	public double getAnchorSpace() {
		return anchorSpace;
	}

	public void setAnchorSpace(double anchorSpace) {
		this.anchorSpace = anchorSpace;
	}

	public Point2D.Double getPositionOnParent() {
		return positionOnParent;
	}

	public void setPositionOnParent(Point2D.Double positionOnParent) {
		// positionOnParent is never null: it starts at (0, 0), and this setter stores either a
		// copy or (0, 0), never the caller's object.
		this.positionOnParent = positionOnParent == null ? new Point2D.Double()
				: new Point2D.Double(positionOnParent.getX(), positionOnParent.getY());
	}

	public double getXOnParent() {
		return positionOnParent.getX();
	}

	public void setXOnParent(double xOnParent) {
		positionOnParent.x = xOnParent;
	}

	public double getYOnParent() {
		return positionOnParent.getY();
	}

	public void setYOnParent(double yOnParent) {
		positionOnParent.y = yOnParent;
	}

	/**
	 * Berechnet aus der aktuellen Position den Anteil der Breite des Elternelements, an dem
	 * der Ankerpunkt sitzt. Ohne Elternelement oder bei Breite 0 bleibt der Wert 0.
	 */
	public void calcRealRelativeXOnParentCoordinate() {
		// Reset first, so an old value does not survive when there is no parent or the parent
		// width is 0.
		realRelativeXOnParent = 0;
		if (kompositum != null && kompositum.getParent() != null) {
			Element parent = kompositum.getParent();
			if (parent.getWidth() != 0) {
				// Example: parent x 100, width 200, anchor x 150 gives 0.25. A point left of or
				// beyond the parent gives values below 0 or above 1.
				realRelativeXOnParent = (getX() - parent.getX()) / parent.getWidth();
			}
		}
	}

	/**
	 * Berechnet aus der aktuellen Position den Anteil der Hoehe des Elternelements, an dem
	 * der Ankerpunkt sitzt. Ohne Elternelement oder bei Hoehe 0 bleibt der Wert 0.
	 */
	public void calcRealRelativeYOnParentCoordinate() {
		realRelativeYOnParent = 0;
		if (kompositum != null && kompositum.getParent() != null) {
			Element parent = kompositum.getParent();
			if (parent.getHeight() != 0) {
				// Same as for x: parent y 50, height 100, anchor y 150 gives 1.0.
				realRelativeYOnParent = (getY() - parent.getY()) / parent.getHeight();
			}
		}
	}

	/**
	 * Only as current as the last call of calcRealRelativeXOnParentCoordinate.
	 */
	public double getRealRelativeXOnParent() {
		return realRelativeXOnParent;
	}

	public double getRealRelativeYOnParent() {
		return realRelativeYOnParent;
	}
}
