package seeme.model.structure.utils;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Eine Gerade in Normalform: n.x * x + n.y * y = d, mit dem Normalenvektor n der durch die beiden
 * Punkte der Linie gehenden Geraden. The line is taken as unbounded on both sides.
 */
public class NormalForm
{
   private final double nx;

   private final double ny;

   private final double d;

   /**
    * @param line two different points of the line
    */
   public NormalForm(Line2D.Double line)
   {
      // The normal is the direction (dx, dy) turned by 90 degrees.
      nx = -(line.y2 - line.y1);
      ny = line.x2 - line.x1;
      // Example: line (0,0)-(2,0) gives n = (0,2) and d = 0, that is 2y = 0.
      d = nx * line.x1 + ny * line.y1;
   }

   /**
    * Liefert den Schnittpunkt dieser Geraden mit der durch die Linie gegebenen Geraden.
    * 
    * @param line two different points of the other line
    * @return the intersection, or null if both lines are parallel
    */
   public Point2D.Double getIntersection(Line2D.Double line)
   {
      double dx = line.x2 - line.x1;
      double dy = line.y2 - line.y1;
      // Points of the other line are p1 + t * (dx, dy); put into n . x = d and solve for t.
      double denominator = nx * dx + ny * dy;
      // The check is exact, so nearly parallel lines give a very distant point. It is also zero
      // when either line has two equal points.
      if (denominator == 0)
      {
         return null;
      }
      // Example: with n = (0,2), d = 0 and the other line (1,-1)-(1,1), t = 2/4 = 0.5, which gives
      // (1,0).
      double t = (d - nx * line.x1 - ny * line.y1) / denominator;
      return new Point2D.Double(line.x1 + t * dx, line.y1 + t * dy);
   }
}
