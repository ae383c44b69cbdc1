/*
 * Draws a segment as a line across its parent element at the segment's distance. The line's
 * endpoints come from the parent's getStartPoint and getEndPoint, which for a role are the ends of
 * a chord across its ellipse. A distance of 0 means no line is drawn and the segment is never hit,
 * though resize knobs are still drawn. Outline, anchor and resize-knob queries return 0 or null.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.GraphicUtilities;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;

public class GeometricSegment extends GeometricRectangle
{

   private static final long serialVersionUID = -949769819551141589L;

   private static final Logger LOGGER = Logger.getLogger(GeometricSegment.class);

   public GeometricSegment(Element aKompositum)
   {
      super(aKompositum);
      LOGGER.debug("created.");
   }

   @Override
public boolean isHit(Point2D punkt)
   {
      // A distance of exactly 0 means there is no line, so it cannot be hit.
      double d = getKompositum().getDistance();
      if (d != 0)
      {
         Line2D.Double l = new Line2D.Double(getStartPoint(d), getEndPoint(d));
         // The hit tolerance of 2.0 is in model coordinates, because the point and the line are
         // both in model space.
         return GraphicUtilities.pointNearWay(punkt, l, 2.0);
      }
      else
      {
         return false;
      }
   }

   @Override
public Point2D.Double getStartPoint(double d)
   {
      return (getKompositum().getParent().getStartPoint(d));
   }

   @Override
public Point2D.Double getEndPoint(double d)
   {
      return (getKompositum().getParent().getEndPoint(d));
   }

   @Override
public double getAnchorAngle(Point2D p)
   {
      return 0;
   }

   @Override
public Point2D.Double getPointOnOutline(Point2D start, Point2D end)
   {
      return null;
   }

   @Override
public double getOrthogonalOutlineAngle(Point2D point)
   {
      return 0;
   }

   @Override
public int whichResizeKnob(Point2D punkt)
   {
      return 0;
   }

   @Override
public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite)
   {
      if (kompositum.getDistance() != 0)
      {
         // The standard stroke must be a BasicStroke for this cast to work; it is copied with only
         // the end cap changed to round.
         BasicStroke old = (BasicStroke) getStandardStroke(transformation, profile);
         BasicStroke n = new BasicStroke(old.getLineWidth(), BasicStroke.CAP_ROUND, old.getLineJoin(), old.getMiterLimit(),
               old.getDashArray(), old.getDashPhase());

         g2D.setStroke(n);

         Color c = BORDER_COLOR;
         c = profile.getElementBorderColor(c, kompositum);
         g2D.setPaint(makeTransparent(c, alphacomposite));
         // Draws the same line that isHit tests against, since both take their endpoints from the
         // parent at the same distance.
         g2D.draw(getShape(transformation));

      }
      // Knobs are drawn even when the distance is 0 and no line is drawn.
      drawResizeKnobs(transformation, g2D, profile);
   }

   @Override
public GeneralPath getShape(seeme.canvas.tools.Transformation transformation)
   {
      double d = getKompositum().getDistance();
      Point2D start = getStartPoint(d);
      Point2D ende = getEndPoint(d);
      Shape shape = new Line2D.Double(start, ende);
      return (transformation.toView(new GeneralPath(shape)));
   }

   /**
    * extbounds is ignored; the result is the same as the one-argument getShape.
    */
   @Override
public GeneralPath getShape(seeme.canvas.tools.Transformation transformation, Rectangle2D extbounds)
   {
      double d = getKompositum().getDistance();
      Point2D start = getStartPoint(d);
      Point2D ende = getEndPoint(d);
      Shape shape = new Line2D.Double(start, ende);
      return (transformation.toView(new GeneralPath(shape)));
   }
}
