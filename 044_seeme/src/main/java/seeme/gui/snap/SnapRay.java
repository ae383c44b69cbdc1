/*
 * A ray from a start point along a unit direction vector, used as a snap component that maps
 * nearby points onto itself. Rays come from two points or from an angle, which rotates the unit x
 * direction. rotate returns a new ray and leaves this one unchanged. Crossings of two rays become
 * SnapPoints. containsPoint limits every produced point to the forward side of the start.
 */
package seeme.gui.snap;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import seeme.commons.geo.GraphicUtilities;
import seeme.commons.geo.Mathematics;

public class SnapRay implements SnapComponent {
  private Point2D start;
  /**
   * The parameter.
   */
  private Point2D parameter;
  
  private int attraction; 
  
  public static SnapRay fromPoints (Point2D start, Point2D stop)
  {
    Point2D parameter = new Point2D.Double (
        stop.getX () - start.getX (), stop.getY () - start.getY ());
    return new SnapRay (start, parameter);
  }
  
  public static SnapRay byAngle (Point2D start, double angle)
  {
    SnapRay g = new SnapRay (start, new Point2D.Double (1d, 0));
    return g.rotate(angle);
  }
  
  private SnapRay (Point2D start, Point2D parameter)
  {
    this.start = start;
    this.parameter = normalize (parameter);
  }
  
  /**
   * Divides by the vector's length. Example: (3, 4) has length 5 and becomes (0.6, 0.8). A zero
   * vector, as from equal start and stop points, gives NaN components because 0/0 is NaN.
   */
  private Point2D normalize (Point2D p)
  {
    double l = Math.sqrt (Mathematics.square (p.getX ()) +
        Mathematics.square (p.getY ()));
    return new Point2D.Double(p.getX () / l, p.getY () / l);
  }
  
  public SnapRay rotate (double angle)
  {
    double sin = Math.sin (angle);
    double cos = Math.cos (angle);
    
    // XXX cos fuer x und sin fuer y!?
    double x = this.parameter.getX () * cos - this.parameter.getY () * sin;
    // Standard rotation by angle in radians. Example: (1, 0) rotated by π/2 gives x = 1·0 − 0·1 =
    // 0 and y = 0·0 + 1·1 = 1, so the direction becomes (0, 1).
    double y = this.parameter.getY () * cos + this.parameter.getX () * sin;
    
    Point2D.Double p = new Point2D.Double (x, y);
    return new SnapRay (this.start, p);
  }
  
  /**
   * Angle in [0, π] between the direction and the vector from the start to p, since negating both
   * vectors keeps their angle. Example: direction (1, 0) and p one unit above the start in +y give
   * a dot product of 0 and so π/2. If p equals the start, the lengths multiply to 0 and the result
   * is NaN.
   */
  public double getAngle (Point2D.Double p)
  {
    double x1 = this.start.getX () - p.getX ();
    double y1 = this.start.getY () - p.getY ();
    double x2 = -this.parameter.getX ();
    double y2 = -this.parameter.getY ();
    
    double s = x1 * x2 + y1 * y2;
    double l1 = Math.sqrt (x1 * x1 + y1 * y1);
    double l2 = Math.sqrt (x2 * x2 + y2 * y2);
    return Math.acos (s / (l1 * l2));
  }
  
  /**
   * A one-unit segment from the start. snap uses it with ptLineDist, which measures distance to
   * the infinite line through it.
   */
  public Line2D.Double asLine2D ()
  {
    Point2D.Double p = new Point2D.Double (
        this.start.getX () + this.parameter.getX (),
        this.start.getY () + this.parameter.getY ());
    return new Line2D.Double (this.start, p);
  }
  
  @Override
  public String toString ()
  {
    return "SnapRay[" + "P = (" + this.start.getX () + ", " +
        this.start.getY () + "); p = (" + this.parameter.getX () +
        ", " + this.parameter.getY () + ")]";
  }
  
  /**
   * Point at distance l along the direction, or null when containsPoint rejects it. Example:
   * direction (1, 0) with l = −1 gives dx = −1, tx < 0, so null.
   */
  public Point2D.Double getPoint (double l)
  {
    Point2D.Double p = new Point2D.Double (
        this.start.getX () + this.parameter.getX () * l,
        this.start.getY () + this.parameter.getY () * l);
    if (this.containsPoint(p))
      return p;
    return null;
  }
  
  public Point2D getStartPoint ()
  {
    return this.start;
  }
  
  /**
   * The crossing must lie on the forward side of both rays. It is wrapped in a SnapPoint with the
   * default range .1 and attraction 1.
   */
  public SnapPoint getSnapPoint (SnapRay g)
  {
    Point2D.Double c =
        GraphicUtilities.lineLineIntersection (this.asLine2D (), g.asLine2D ());
    if (c == null)
      return null;
    
    if (this.containsPoint (c) && g.containsPoint (c))
      return new SnapPoint (c);

    return null;
  }
  
  /**
   * Checks each axis on its own: a point passes when every coordinate offset from the start has
   * the same sign as the matching direction component, or either of them is zero.
   */
  private boolean containsPoint (Point2D.Double p)
  {
    double dx = p.getX () - this.start.getX ();
    double dy = p.getY () - this.start.getY ();
    double tx = dx * this.parameter.getX ();
    double ty = dy * this.parameter.getY ();
    if (tx < 0) 
      return false;
    if (ty < 0)
      return false;
    return true;
  }
  
  /**
   * Angle between the direction and the +y axis. Example: byAngle(start, 0) points along (1, 0)
   * and returns π/2.
   */
  public double getAngle ()
  {
    return this.getAngle (new Point2D.Double (this.start.getX (),
        this.start.getY () + 1));
  }

  /**
   * Uses the distance from p to the start as the ray parameter, so p maps to the ray point at
   * equal distance rather than its perpendicular foot. Example: start (0, 0), direction (1, 0) and
   * p (3, 4) give distance 5 and the point (5, 0).
   */
  public Point2D.Double getPoint (Point2D p)
  {
    double l = GraphicUtilities.pointDistance (
        p, this.getStartPoint ());
    Point2D.Double np = this.getPoint (l); 
    return np;
  }

  public boolean snap (Point2D p)
  {
    /*
     * XXX "magische" grenzen
     */
    
    if (this.asLine2D ().ptLineDist (p) > 20)
      return false;

    // After the line-distance test, the mapped point must exist and lie no farther from p than 1.1
    // times p's distance to the start. Example: p (3, 4) maps to (5, 0), which is √20 ≈ 4.47 away,
    // under 1.1·5 = 5.5, so it snaps.
    Point2D np = this.getPoint (p); 
    if (np == null)
      return false;
    
    double l = GraphicUtilities.pointDistance (p, this.getStartPoint ());
    if (GraphicUtilities.pointDistance (np, p) > 1.1 * l)
      return false;
    
    return true;
  }
  
  /**
   * attraction is never assigned in this class, so this returns the int default 0.
   */
  public int getAttraction ()
  {
    return this.attraction;
  }

  @Override
  public Rectangle getBounds ()
  {
    /*
     * XXX das ist so nicht richtig
     */
    return new Rectangle ((int) this.start.getX (), (int) this.start.getY (), 0, 0);
  }
}
