package seeme.canvas.renderer;

import java.awt.geom.Point2D;

/**
 * Layout helpers for drawing relations.
 */
public class RelationLayoutter {

	private RelationLayoutter() {
	}

	/**
	 * Corrects the end of a relation segment so that the segment from start runs horizontally,
	 * vertically or diagonally (a multiple of 45 degrees), whichever is nearest to the direction
	 * of the given end. The end is projected onto that direction, e.g. start (0,0) and end (10,2)
	 * give (10,0), and end (10,9) gives (9.5,9.5).
	 * 
	 * @param start the fixed point of the segment
	 * @param end the point the user points at
	 * @return the corrected end point
	 */
	public static Point2D.Double calculateCorrectEnd(Point2D.Double start, Point2D.Double end) {
		double dx = end.x - start.x;
		double dy = end.y - start.y;
		// With no extent atan2 would still pick a direction, so the point is returned as given.
		if (dx == 0 && dy == 0) {
			return new Point2D.Double(end.x, end.y);
		}
		// Rounds to the nearest multiple of 45 degrees. End (10,9) is about 42 degrees, so it goes
		// to 45. Exactly 22.5 rounds up to 45.
		double angle = Math.round(Math.atan2(dy, dx) / (Math.PI / 4)) * (Math.PI / 4);
		double ux = Math.cos(angle);
		double uy = Math.sin(angle);
		// projection of the end onto the chosen direction
		double length = dx * ux + dy * uy;
		double x = start.x + length * ux;
		double y = start.y + length * uy;
		// avoid rounding noise on the straight directions
		if (Math.abs(ux) < 1e-9) {
			x = start.x;
		}
		if (Math.abs(uy) < 1e-9) {
			y = start.y;
		}
		return new Point2D.Double(x, y);
	}
}
