package seeme.model.structure;

import java.awt.geom.Point2D;

import seeme.model.structure.geometric.GeometricSegment;

/**
 * A vertical line in its parent (e.g. between condition and uncertainty of a modifier), at a
 * distance right of the parent's left border. Like {@link Segment}, the distance is kept as the
 * line's own position.
 */
public class VerticalSegment extends Segment {

	private static final long serialVersionUID = -1934416787372342227L;

	public VerticalSegment(Element parent) {
		super(parent);
	}

	@Override
	protected String getSegmentType() {
		return "VERTICALSEGMENTLINE";
	}

	@Override
	protected GeometricSegment createGeometric() {
		return new GeometricVerticalSegment(this);
	}

	/**
	 * Creates a vertical line in parent at the given distance from its left border.
	 */
	public static VerticalSegment createVerticalSegmentLine(Element parent, double distance) {
		VerticalSegment seg = new VerticalSegment(parent);
		// The line has no width, and its height is taken from the parent once, at creation.
		seg.setWidth(0);
		seg.setHeight(parent.getHeight());
		seg.setPosition(parent.getX() + distance, parent.getY());
		return seg;
	}

	/** Distance of the line from the left border of the parent. */
	@Override
	public double getDistance() {
		// Without a parent the distance is 0.
		return hasParent() ? getX() - getParent().getX() : 0;
	}

	@Override
	public void setDistance(double distance) {
		// A parent is required. The y position always follows the parent's top.
		setPosition(getParent().getX() + distance, getParent().getY());
	}

	/**
	 * The line runs from the upper to the lower border of the parent.
	 */
	private static class GeometricVerticalSegment extends GeometricSegment {

		private static final long serialVersionUID = 4725573616374306213L;

		GeometricVerticalSegment(Element aKompositum) {
			super(aKompositum);
		}

		@Override
		public Point2D.Double getStartPoint(double d) {
			Element p = getKompositum().getParent();
			return new Point2D.Double(p.getX() + d, p.getY());
		}

		@Override
		public Point2D.Double getEndPoint(double d) {
			Element p = getKompositum().getParent();
			return new Point2D.Double(p.getX() + d, p.getY() + p.getHeight());
		}
	}
}
