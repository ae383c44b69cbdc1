package seeme.commons.geo;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This is a geometric class for graphical tools and functions.
 */

public class GraphicUtilities {

    private GraphicUtilities() {
    }

    /**
     * returns the point on the line from a positive distance to the startpoint
     * 
     * @param aStart
     *            startpoint
     * @param aTarget
     *            endpoint
     * @param d
     *            the distance from startpoint
     * @return the new point
     */
    public static Point2D.Double trimVector(Point2D.Double aStart, Point2D.Double aTarget, double d) throws ArithmeticException {
        // richtungsvektor
        Point2D.Double direction = new Point2D.Double(aTarget.getX() - aStart.getX(), aTarget.getY() - aStart.getY());

        // Laenge des Richtungsvektors
        double normalLength = Math.sqrt(Math.pow(aTarget.getX() - aStart.getX(), 2) + Math.pow(aTarget.getY() - aStart.getY(), 2));

        // The zero check is needed because the offset is d divided by the length. Example: start
        // (0,0), target (3,4), d 10 gives length 5 and the point (6,8). A negative d goes the
        // other way and d greater than the length goes past the target.
        if (normalLength == 0)
            throw new ArithmeticException("Startpoint and endpoint are zero-distant.");
        else
            return new Point2D.Double(aStart.getX() + (d / normalLength) * direction.getX(), aStart.getY() + (d / normalLength)
                    * direction.getY());

    }

    /**
     * checks wether the point is near the segment
     * 
     * @param aPoint
     *            the point
     * @param way
     *            the segment
     * @param lineThickness
     *            the maximal distance between aPoint and way
     * @return true if - and only if - the distance between aPoint and way is equal or smaler than LineThickness.
     */
    public static boolean pointNearWay(Point2D aPoint, Line2D way, double lineThickness) {
        if ((aPoint == null) || (way == null))
            return false;
        boolean isNear = false;

        // Compares squared distances, so there is no square root. A thickness of 0 matches only
        // points exactly on the segment.
        double abstand = way.ptSegDistSq(aPoint.getX(), aPoint.getY());

        if (abstand <= (lineThickness * lineThickness))
            isNear = true;
        return isNear;
    }

    /**
     * gives the crosspoint of the two given infinite lines.
     * 
     * @param l1
     *            as Line2D
     * @param l2
     *            as Line2D
     * @return a Point2D.Double with the crosspointcoordinates or null if no crosspoint there is.
     */
    public static Point2D.Double lineLineIntersection(Line2D l1, Line2D l2) {
        Point2D.Double crossPoint = null;
        Point2D.Double a = new Point2D.Double(l1.getX1(), l1.getY1());
        // b and d are direction vectors, not end points. Points on l1 are a + r*b and points on l2
        // are c + s*d.
        Point2D.Double b = new Point2D.Double(l1.getX2() - l1.getX1(), l1.getY2() - l1.getY1());
        Point2D.Double c = new Point2D.Double(l2.getX1(), l2.getY1());
        Point2D.Double d = new Point2D.Double(l2.getX2() - l2.getX1(), l2.getY2() - l2.getY1());
        double r = 0.0;
        double s = 0.0;
        boolean parallel = false;

        // if the line l1 is vertical, it is easy to calculate s
        if (((b.x == 0.0) && (d.x != 0.0))) {
            s = (a.x - c.x) / d.x;
            crossPoint = calcPoint(c, s, d);
        }
        // if the line l1 is horizontal, it is easy to calculate s
        else if (((b.y == 0.0) && (d.y != 0.0))) {
            s = (a.y - c.y) / d.y;
            crossPoint = calcPoint(c, s, d);
        }
        // if the line l2 is vertical, it is easy to calculate r
        else if (((d.x == 0.0) && (b.x != 0.0))) {
            r = (c.x - a.x) / b.x;
            crossPoint = calcPoint(a, r, b);
        }
        // if the line l2 is horizontal, it is easy to calculate r
        else if (((d.y == 0.0) && (b.y != 0.0))) {
            r = (c.y - a.y) / b.y;
            crossPoint = calcPoint(a, r, b);
        }
        // if both vertical, the lines are parallel
        else if (((b.x == 0.0) && (d.x == 0.0))) {
            parallel = true;
        }
        // if the gradients are the same, assume parallel line
        else if (((b.y / b.x) == (d.y / d.x))) {
            parallel = true;
        } else {
            // in this case it's unknown whether solvable for r or s
            double e = b.y / b.x;
            // Solves for s by eliminating r with the slope e of l1.
            s = (a.y - c.y - e * (a.x - c.x)) / (d.y - (d.x * e));
            crossPoint = calcPoint(c, s, d);
            // check whether test above was correct
            if (Double.isNaN(s)) {
                e = d.y / d.x;
                r = (c.y - a.y + e * (a.x - c.x)) / (b.y - (e * b.x));
                crossPoint = calcPoint(a, r, b);
            }
        }
        // parallel: collinear lines yield the start of l2, otherwise no crosspoint
        if (parallel) {
            Point2D.Double l2Start = new Point2D.Double(l2.getX1(), l2.getY1());
            if (l1.ptLineDistSq(l2Start) == 0.0) {
                crossPoint = l2Start;
            } else {
                crossPoint = null;
            }
        }
        return crossPoint;
    }

    /**
     * gives the crosspoint of the given segment and the given infinite line.
     * 
     * @param l1
     *            as Line2D (only between start and endpoint)
     * @param l2
     *            as Line2D (infinite line)
     * @return a Point2D.Double with the crosspointcoordinates or null if no crosspoint there is.
     */
    public static Point2D.Double wayLineIntersection(Line2D l1, Line2D l2) {
        Point2D.Double crossPoint = null;
        crossPoint = lineLineIntersection(l1, l2);
        if (crossPoint == null)
            return null;

        // check if crossPoint is on the segment l1
        if ((((crossPoint.x >= l1.getX1()) && (crossPoint.x <= l1.getX2())) || ((crossPoint.x <= l1.getX1()) && (crossPoint.x >= l1.getX2())))
                && (((crossPoint.y >= l1.getY1()) && (crossPoint.y <= l1.getY2())) || ((crossPoint.y <= l1.getY1()) && (crossPoint.y >= l1.getY2())))) {

            return crossPoint;
        }
        return null;
    }

    /**
     * gives the crosspoint of the two given segments.
     * 
     * @param l1
     *            as Line2D
     * @param l2
     *            as Line2D
     * @return a Point2D.Double with the crosspointcoordinates or null if no crosspoint there is.
     */
    public static Point2D.Double wayWayIntersection(Line2D l1, Line2D l2) {
        Point2D.Double crossPoint = null;
        crossPoint = lineLineIntersection(l1, l2);
        if (crossPoint == null)
            return null;

        // The point must lie inside the bounding boxes of both segments.
        if ((((crossPoint.x >= l1.getX1()) && (crossPoint.x <= l1.getX2())) || ((crossPoint.x <= l1.getX1()) && (crossPoint.x >= l1.getX2())))
                && (((crossPoint.y >= l1.getY1()) && (crossPoint.y <= l1.getY2())) || ((crossPoint.y <= l1.getY1()) && (crossPoint.y >= l1.getY2())))
                && (((crossPoint.x >= l2.getX1()) && (crossPoint.x <= l2.getX2())) || ((crossPoint.x <= l2.getX1()) && (crossPoint.x >= l2.getX2())))
                && (((crossPoint.y >= l2.getY1()) && (crossPoint.y <= l2.getY2())) || ((crossPoint.y <= l2.getY1()) && (crossPoint.y >= l2.getY2())))) {

            return crossPoint;
        }
        return null;
    }

    /**
     * Returns p1 + r*p2, the point at parameter r on a line with base p1 and direction p2.
     */
    private static Point2D.Double calcPoint(Point2D.Double p1, double r, Point2D.Double p2) {
        Point2D.Double p = new Point2D.Double(0.0, 0.0);
        p.x = p1.x + (r * p2.x);
        p.y = p1.y + (r * p2.y);
        return p; // "p" is the new point
    }

    /**
     * returns the intersection of the line and the ellipse.
     * 
     * @param l
     *            the line
     * @param ellipse
     *            the ellipse
     * @return the Point2d.Double
     */
    public static Point2D.Double wayEllipseIntersection(Line2D.Double l, Rectangle2D.Double ellipse) {

        // Takes the line as y = r*x + a. A vertical line would divide by zero, so it is solved
        // with x and y swapped, where it is horizontal.
        if ((l.getX1() == l.getX2()) && (l.getY1() != l.getY2())) {
            Point2D.Double p = wayEllipseIntersection(new Line2D.Double(l.getY1(), l.getX1(), l.getY2(), l.getX2()),
                    new Rectangle2D.Double(ellipse.getY(), ellipse.getX(), ellipse.getHeight(), ellipse.getWidth()));
            return (p == null) ? null : new Point2D.Double(p.y, p.x);
        }
        double r = (l.getY1() - l.getY2()) / (l.getX1() - l.getX2());
        // y=r*x+a
        double a = ((-l.getX2() * l.getY1()) + (l.getX1() * l.getY2())) / (l.getX1() - l.getX2());
        double b = (ellipse.getWidth() / 2);
        double c = (ellipse.getHeight() / 2);
        double zx = ellipse.getX() + b;
        double zy = ellipse.getY() + c;
        Point2D.Double crossPoint;

        // Square root of the discriminant of the line–ellipse quadratic. It is NaN when the line
        // misses the ellipse, and null is then returned.
        double wurzelTerm = Math.sqrt(
                (b * b * c * c) * (
                	(-(a*a)
                   + c*c
                   + b*b*r*r
                   - 2*a*r*zx
                   - r*r*zx*zx
                   + 2*a*zy
                   + 2*r*zx*zy
                   - zy*zy
                ))); 	 

        double term1 = 1 / (c * c + b * b * r * r);
        double term2 = -a * b * b * r + c * c * zx + b * b * r * zy;        

        if (Double.isNaN(wurzelTerm)){
        	crossPoint = null;
        } else {

	        double x_a = term1*(term2 + wurzelTerm);
	        double y_a = r*x_a + a;
	        double x_b = term1*(term2 - wurzelTerm);
	        double y_b = r*x_b + a;
	        
	        // Of the two roots, the one closer to the segment is kept.
	        if (l.ptSegDistSq(x_a, y_a) < l.ptSegDistSq(x_b, y_b)) {
	            crossPoint = new Point2D.Double(x_a, y_a);
	        } else {
	            crossPoint = new Point2D.Double(x_b, y_b);
	        }
	        
	        // discard points that are not on the segment
	        if (l.ptSegDist(crossPoint) > 1) crossPoint = null;
        }

        return crossPoint;
    }

    /**
     * calculates the position on the role
     * 
     * @param e
     *            the rectangle2d object of the role
     * @param d
     *            the y coordinate of the intersection
     * @param vertical
     *            true if vertical
     * @param firstPos
     *            true if first position
     * @return the postion as a double
     */
    public static double getIntersectionOnRole(Rectangle2D e, double d, boolean vertical, boolean firstPos) {
        // Swapping axes lets one formula serve both orientations. d is measured from the top (or
        // left) edge.
        double w, h, x, y;
        if (vertical) {
            w = e.getWidth();
            h = e.getHeight();
            x = e.getX();
            y = e.getY();
        } else {
            w = e.getHeight();
            h = e.getWidth();
            x = e.getY();
            y = e.getX();
        }

        Point2D.Double position = new Point2D.Double();
        // Half-chord of the ellipse at offset d. Example: w 10, h 20, d 10 is the centre and gives
        // 5. If d is outside 0 to h the result is NaN.
        double xShift = Math.sqrt((Math.pow(w / 2, 2) - Math.pow((w / 2) * ((y + d) - (y + h / 2)) / (h / 2), 2)));

        if (firstPos) {
            position.setLocation(x + w / 2 - xShift, y + d);
        } else {
            position.setLocation(x + w / 2 + xShift, y + d);
        }

        return position.getX();
    }

    /**
     * returns the distance between two point2d.double
     * 
     * @param p1
     *            point one
     * @param p2
     *            point two
     * @return the distance as a double
     */
    public static double pointDistance(Point2D p1, Point2D p2) {
        return Math.sqrt((p1.getX() - p2.getX()) * (p1.getX() - p2.getX()) + (p1.getY() - p2.getY()) * (p1.getY() - p2.getY()));
    }

    /**
     * calculates the distance between two points
     * 
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return the distance as a double
     */
    public static double coordinateDistance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)));
    }

    /**
     * calculates a point in the middle of two given points
     * 
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return the middle point as Point2D.Double
     */
    public static Point2D.Double calcPointInTheMiddle(double x1, double y1, double x2, double y2) {
        return new Point2D.Double(x1 + ((x2 - x1) / 2), y1 + ((y2 - y1) / 2));
    }

    /**
     * gives the crosspoint of the given segment and the given half-line.
     * 
     * @param l1
     *            as Line2D (only between start and endpoint)
     * @param l2
     *            as Line2D (from startpoint to infinity over endpoint)
     * @return a Point2D.Double with the crosspointcoordinates or null if no crosspoint there is.
     */
    public static Point2D.Double wayHalflineIntersection(Line2D l1, Line2D l2) {
        Point2D.Double crossPoint = null;
        crossPoint = lineLineIntersection(l1, l2);
        if (crossPoint == null)
            return null;

        // Finds the crossing with l1 as a segment, then keeps it only if it lies on the side of
        // l2's start that faces l2's end.
        if ((((crossPoint.x >= l1.getX1()) && (crossPoint.x <= l1.getX2())) || ((crossPoint.x <= l1.getX1()) && (crossPoint.x >= l1.getX2())))
                && (((crossPoint.y >= l1.getY1()) && (crossPoint.y <= l1.getY2())) || ((crossPoint.y <= l1.getY1()) && (crossPoint.y >= l1.getY2())))) {

            // check if crossPoint is on the half-line
            if (((l2.getX1() <= l2.getX2() && l2.getX1() <= crossPoint.x) || (l2.getX1() > l2.getX2() && l2.getX1() > crossPoint.x))
                    && ((l2.getY1() <= l2.getY2() && l2.getY1() <= crossPoint.y) || (l2.getY1() > l2.getY2() && l2.getY1() > crossPoint.y))) {
                return crossPoint;
            }
            return null;

        }
        return null;
    }

    /**
     * Returns true if l2 intersects with l1 on the half-line (see wayHalflineIntersection(Line2D l1, Line2D l2))
     * 
     * @param l1
     *            Line 1 (from 1a to 1b)
     * @param l2
     *            Line 2 (from 2a over 2b to infinity)
     * @return true if l2 intersects with l1 on the half-line
     */
    public static boolean halflineIntersectsWay(Line2D l1, Line2D l2) {
        Point2D.Double crossPoint = null;
        crossPoint = wayHalflineIntersection(l1, l2);
        return (crossPoint != null);
    }

    /**
     * Returns true if l2 intersects with l1 on the half-line (see wayHalflineIntersection(Line2D l1, Line2D l2))
     * 
     * @param p1a
     *            Point1
     * @param p1b
     *            Point2
     * @param p2a
     *            Point3
     * @param p2b
     *            Point4
     * @return true if l2 intersects with l1 on the half-line
     */
    public static boolean halflineIntersectsWay(Point2D p1a, Point2D p1b, Point2D p2a, Point2D p2b) {
        Line2D gerade1 = new Line2D.Double(p1a, p1b);
        Line2D gerade2 = new Line2D.Double(p2a, p2b);
        return halflineIntersectsWay(gerade1, gerade2);
    }

    public static Point2D wayHalflineIntersection(Point2D p1a, Point2D p1b, Point2D p2a, Point2D p2b) {
        Line2D gerade1 = new Line2D.Double(p1a, p1b);
        Line2D gerade2 = new Line2D.Double(p2a, p2b);
        return wayHalflineIntersection(gerade1, gerade2);
    }

    /**
     * Exact zero distance, so rounding usually makes computed points fail. Use pointNearWay when a
     * tolerance is needed.
     */
    public static boolean pointOnWay(Point2D p, Line2D way) {
        if ((p == null) || (way == null))
            return false;
        boolean erg = false;

        double abstand = way.ptSegDistSq(p.getX(), p.getY());
        if (abstand == 0.0) {
            erg = true;
        }
        return erg;
    }
}
