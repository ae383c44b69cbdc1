package seeme.model.structure;

import java.awt.geom.Point2D;

/**
 * Point where a relation crosses the border of an element, with the sine of the slope with which
 * the relation meets the border (1 for a perpendicular hit).
 */
public class IntersectionPoint extends Point2D.Double {

	private static final long serialVersionUID = -2985812946311052367L;

	private final double sinus;

	public IntersectionPoint(Point2D.Double p, double sinus) {
		// Only the coordinates are taken over, so later changes to p do not move this point.
		super(p.getX(), p.getY());
		this.sinus = sinus;
	}

	public double getSinus() {
		return sinus;
	}
}
