/*
 * Treats a role element as the ellipse inscribed in its bounds. Hit, containment, intersection,
 * anchoring and outline queries use that ellipse through the Mathematics and GraphicUtilities
 * helpers. getStartPoint and getEndPoint return the left and right ends of the horizontal chord at
 * a given offset from the top; GeometricSegment children draw their line between these two points.
 * getShape builds the ellipse from the view-transformed bounds.
 */
package seeme.model.structure.geometric;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.geo.GraphicUtilities;
import seeme.commons.geo.Mathematics;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;

public class GeometricRole extends GeometricRectangle
{

   private static final long serialVersionUID = -8066235015823315779L;

   private static final Logger LOGGER = Logger.getLogger(GeometricRole.class);

   public GeometricRole(Element aKompositum)
   {
      super(aKompositum);
      LOGGER.debug("created.");
   }

   /**
    * The rectangle counts as contained when both its top-left and bottom-right corners pass
    * contains(Point2D); the other two corners are not tested.
    */
   @Override
public boolean contains(Rectangle2D rechteck)
   {
      return (contains(new Point2D.Double(rechteck.getX(), rechteck.getY())) && contains(new Point2D.Double(rechteck.getX() + rechteck.getWidth(), rechteck
            .getY()
            + rechteck.getHeight())));
   }

   @Override
public boolean intersects(Rectangle2D rechteck)
   {
      // The cheap bounding-box test comes first; only when the boxes overlap is the exact ellipse
      // test run.
      if (kompositum.getBounds().intersects(rechteck))
      {
         return (convertRect(getKompositum().getBounds()).intersects(rechteck.getX(), rechteck.getY(), rechteck.getWidth(), rechteck.getHeight()));
      }
      else
      {
         return false;
      }
   }

   @Override
public boolean ellipseIntersect(Rectangle2D elp)
   {
      Rectangle2D b = kompositum.getBounds();

      return Mathematics.ellipseIntersect(b, elp);
   }

   @Override
public AnchorPoint2D getAnchorPoint(double alpha)
   {
      return new AnchorPoint2D(Mathematics.getPointAtEllipse(kompositum.getBounds(), alpha));
   }

   @Override
public AnchorPoint2D getAnchorPoint(Point2D punkt)
   {
      // The ellipse is shrunk by the border thickness, so points that lie on the drawn border
      // count as outside and get snapped to the outline.
      Rectangle2D.Double bounds = getKompositum().getBounds();
      bounds.x += BORDER_THICKNESS / 2;
      bounds.y += BORDER_THICKNESS / 2;
      bounds.width -= BORDER_THICKNESS;
      bounds.height -= BORDER_THICKNESS;

      // A point outside is replaced by the point on the ellipse at its anchor angle; a point
      // inside is kept as given.
      if (!convertRect(bounds).contains(punkt))
      {
         return (getAnchorPoint(getAnchorAngle(punkt)));
      }
      else
      {
         return new AnchorPoint2D(punkt);
      }
   }

   /**
    * Returns the distance from the anchor to where the line toward the next relation point crosses
    * the ellipse. For example, an anchor at (0,0) and a crossing at (3,4) give 5.
    */
   @Override
public double getAnchorSpace(AnchorPoint anP, int alignment)
   {
      Point2D startP = anP.getPosition();
      Point2D endP = anP.getNextRelationPoint().getPosition();

      Point2D schnitt = Mathematics.ellipseLineIntersect(kompositum.getBounds(), new Line2D.Double(startP, endP));

      return Math.sqrt(Mathematics.square(startP.getX() - schnitt.getX()) + Mathematics.square(startP.getY() - schnitt.getY()));
   }

   @Override
public Point2D.Double getAnchorCompanion(AnchorPoint anP)
   {
      Point2D startP = anP.getPosition();
      Point2D endP = anP.getNextRelationPoint().getPosition();

      Point2D erg = Mathematics.ellipseLineIntersect(kompositum.getBounds(), new Line2D.Double(startP, endP));
      return new Point2D.Double(erg.getX(), erg.getY());

   }

   /**
    * xShift is (w/2)*sqrt(1-((d-h/2)/(h/2))^2). For example, with w=100 and h=40, d=20 gives
    * xShift 50, so the start lies at x, while d=0 gives xShift 0, so it lies at x+50. d must stay
    * within [0,h]; outside that range the square root is of a negative number and the result is
    * NaN.
    */
   @Override
public Point2D.Double getStartPoint(double d)
   {
      double w = getKompositum().getWidth();
      double h = getKompositum().getHeight();
      double x = getKompositum().getX();
      double y = getKompositum().getY();

      Point2D.Double position = new Point2D.Double();

      // horizontal half-width of the ellipse at height d
      double xShift = Math.sqrt(Math.pow(w / 2, 2) - Math.pow(((w / 2) * (y + d - (y + h / 2))) / (h / 2), 2));
      position.setLocation(x + w / 2 - xShift, y + d);
      return position;
   }

   @Override
public Point2D.Double getEndPoint(double d)
   {
      double w = getKompositum().getWidth();
      double h = getKompositum().getHeight();
      double x = getKompositum().getX();
      double y = getKompositum().getY();

      Point2D.Double position = new Point2D.Double();

      // Same chord half-width as getStartPoint, added instead of subtracted, so the two points are
      // mirror images around the vertical centre line.
      double xShift = Math.sqrt(Math.pow(w / 2, 2) - Math.pow(((w / 2) * (y + d - (y + h / 2))) / (h / 2), 2));
      position.setLocation(x + w / 2 + xShift, y + d);
      return position;
   }

   private Ellipse2D.Double convertRect(Rectangle2D.Double bounds)
   {
      return new Ellipse2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
   }

   @Override
public double getOrthogonalOutlineAngle(Point2D point)
   {
      return Math.PI - getAnchorAngle(point);
   }

   @Override
public Point2D.Double getPointOnOutline(Point2D start, Point2D end)
   {
      return (GraphicUtilities.wayEllipseIntersection(new Line2D.Double(start, end), getKompositum().getBounds()));
   }

   /**
    * toView returns an integer Rectangle, so the ellipse is snapped to whole view pixels.
    */
   @Override
public GeneralPath getShape(Transformation transformation)
   {
      Rectangle bounds = transformation.toView(getKompositum().getBounds());
      Shape shape = new Ellipse2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
      return (new GeneralPath(shape));
   }

   /**
    * Same as the one-argument version, but it uses the given bounds instead of the element's
    * bounds.
    */
   @Override
public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds)
   {
      Rectangle bounds = transformation.toView(extbounds);
      Shape shape = new Ellipse2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
      return (new GeneralPath(shape));
   }

}
