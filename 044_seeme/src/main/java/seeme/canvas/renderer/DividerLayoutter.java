package seeme.canvas.renderer;

import java.awt.geom.Point2D;

/**
 * Layout helpers for drawing dividers, whose segments are horizontal or vertical.
 */
public class DividerLayoutter {

	private DividerLayoutter() {
	}

	/**
	 * Corrects the end of a divider segment so that the segment from start is horizontal or
	 * vertical, whichever is nearer to the direction of the given end; e.g. start (0,0) and end
	 * (10,4) give (10,0), end (3,8) gives (0,8). A tie counts as vertical.
	 * 
	 * @param start the previous corner of the divider
	 * @param end the point the user points at
	 * @return the corrected corner
	 */
	public static Point2D.Double calculateCorrectEnd(Point2D.Double start, Point2D.Double end) {
		// Because the test is strict, equal |dx| and |dy| keep start.x. Equal points give a copy
		// of start.
		if (Math.abs(end.x - start.x) > Math.abs(end.y - start.y)) {
			return new Point2D.Double(end.x, start.y);
		}
		return new Point2D.Double(start.x, end.y);
	}
}
