package seeme.model.structure;

import java.awt.geom.Point2D;
import java.io.Serializable;

import seeme.model.structure.geometric.GeometricDividerSegment;

/**
 * One straight line of a {@link Divider}, from (x1, y1) to (x2, y2). Segments next to each other
 * share their end points, so moving one drags the ends of its neighbours along.
 */
public class DividerSegment implements Serializable {

	private static final long serialVersionUID = -8514786094474813187L;

	/**
	 * Final: a segment stays with the divider it was created for, which is used to find its
	 * neighbours.
	 */
	private final Divider divider;

	private double x1;
	private double y1;
	private double x2;
	private double y2;

	private boolean selected;

	private GeometricDividerSegment geometric;

	public DividerSegment(Divider divider, double x1, double y1, double x2, double y2) {
		this.divider = divider;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.geometric = new GeometricDividerSegment(this);
	}

	public Divider getDivider() {
		return divider;
	}

	public GeometricDividerSegment getGeometric() {
		return geometric;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** A segment whose ends have the same x. */
	public boolean isVertical() {
		return x1 == x2;
	}

	private boolean isHorizontal() {
		return y1 == y2;
	}

	/** x of the start point. */
	public double getX() {
		return x1;
	}

	/** y of the start point. */
	public double getY() {
		return y1;
	}

	public double getX1() {
		return x1;
	}

	/**
	 * The setters take Double, so a null argument throws NullPointerException on unboxing.
	 */
	public void setX1(Double x1) {
		this.x1 = x1;
	}

	public double getY1() {
		return y1;
	}

	public void setY1(Double y1) {
		this.y1 = y1;
	}

	public double getX2() {
		return x2;
	}

	public void setX2(Double x2) {
		this.x2 = x2;
	}

	public double getY2() {
		return y2;
	}

	public void setY2(Double y2) {
		this.y2 = y2;
	}

	public Point2D.Double getStartPos() {
		return new Point2D.Double(x1, y1);
	}

	public Point2D.Double getEndPos() {
		return new Point2D.Double(x2, y2);
	}

	/** Moves the start point; the end of the segment before follows. */
	public void setStartPoint(double x, double y) {
		DividerSegment before = divider.getSegmentBefore(this);
		// A neighbour follows only if its end currently equals this start exactly, so a neighbour
		// that no longer touches stays put.
		if (before != null && before.x2 == x1 && before.y2 == y1) {
			before.x2 = x;
			before.y2 = y;
		}
		// Set only after the check above, which needs the old start.
		x1 = x;
		y1 = y;
	}

	/** Moves the end point; the start of the segment behind follows. */
	public void setEndPoint(double x, double y) {
		DividerSegment behind = divider.getSegmentBehind(this);
		if (behind != null && behind.x1 == x2 && behind.y1 == y2) {
			behind.x1 = x;
			behind.y1 = y;
		}
		x2 = x;
		y2 = y;
	}

	/** Shifts both ends without touching the neighbours (used when the whole divider moves). */
	void translate(double dx, double dy) {
		x1 += dx;
		y1 += dy;
		x2 += dx;
		y2 += dy;
	}

	/** The segment moves itself; see {@link #move(double, double)}. */
	public DividerSegment getPositionable() {
		return this;
	}

	/**
	 * Moves the segment by (dx, dy); a vertical segment moves only sideways and a horizontal one
	 * only up or down, so the neighbours keep their direction.
	 */
	public void move(double dx, double dy) {
		// A segment that is both vertical and horizontal has zero length and moves freely. E.g.
		// (5, 0)-(5, 10) moved by (3, 4) ends at (8, 0)-(8, 10).
		if (isVertical() && !isHorizontal()) {
			dy = 0;
		} else if (isHorizontal() && !isVertical()) {
			dx = 0;
		}
		double nx1 = x1 + dx;
		double ny1 = y1 + dy;
		double nx2 = x2 + dx;
		double ny2 = y2 + dy;
		// Through setStartPoint and setEndPoint, unlike translate, so the touching ends of the
		// neighbours move along.
		setStartPoint(nx1, ny1);
		setEndPoint(nx2, ny2);
	}
}
