package seeme.commons.geo;

import java.awt.geom.Point2D;

/**
 * Point that additionally records whether it was specified.
 */
public class AnchorPoint2D extends Point2D.Double {
	/**
	 * Fixed serial id so that serialized anchor points stay compatible while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 5182224753684726713L;

	/**
	 * Not set by either constructor, so it starts as false.
	 */
	protected boolean isSpecified;

	public boolean isSpecified() {
		return isSpecified;
	}

	public void setSpecified(boolean value) {
		isSpecified = value;
	}

	/** constructor so i can use it with double value's */
	public AnchorPoint2D(double x, double y) {
		super(x, y);
	}

	/** constructor for compatibility, this constructor doesn't add any value! */
	public AnchorPoint2D(Point2D point) {
		// Copies only the coordinates; the specified flag of an AnchorPoint2D argument is not
		// carried over.
		this(point.getX(), point.getY());
	}

	/**
	 * @return A new Point2D.Double instance located at this point.
	 */
	public Double getLocation() {
		// Returns a new plain point, so changes to it do not move this anchor.
		return new Double(getX(), getY());
	}

}
