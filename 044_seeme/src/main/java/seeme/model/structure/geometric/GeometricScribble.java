/*
 * Draws a freehand scribble element. The stored strokes are converted against the element's
 * bounds, and each is drawn as a polyline in its own colour, with a width that scales with the
 * view zoom; resize knobs are drawn last. Outline and anchor queries return 0 or null, and the
 * shape is the element's bounding rectangle. Resize knobs are half the standard size and sit at
 * eight positions around the resize-area bounds.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.ScribbleStroke;

public class GeometricScribble extends GeometricRectangle
{
   private static final long serialVersionUID = 3834993198192847600L;

   private static final Logger LOGGER = Logger.getLogger(GeometricScribble.class);

   public GeometricScribble(Element aKompositum)
   {
      super(aKompositum);
      LOGGER.debug("created.");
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
public void drawTransparent(seeme.canvas.tools.Transformation transformation, Graphics2D g2D, IProfile profile,
                              int alphacomposite)
   {
      // The stroke points are converted to absolute coordinates using the element's current bounds
      // before they are drawn.
      Scribble absScrib = ((ScribbleContainer) kompositum).getScribble().transformToAbsolute(kompositum.getBounds());

      for (ScribbleStroke sStroke : absScrib.getStrokes())
      {
         Color c = sStroke.getColor();
         c = makeTransparent(c, alphacomposite);
         g2D.setPaint(c);

         List<Point2D.Double> points = sStroke.getPoints();

         // A default BasicStroke has width 1.0, so the line width is 2.5 times zoomX. At zoom 2
         // that is 5 pixels; the other stroke attributes are copied from the default.
         BasicStroke b = new BasicStroke();
         BasicStroke b2 = new BasicStroke((float) (b.getLineWidth() * 2.5f * transformation.getZoomX()), b.getEndCap(), b
               .getLineJoin(),
               b.getMiterLimit(), b.getDashArray(), b.getDashPhase());
         g2D.setStroke(b2);

         // Stops at size-1 so each pass joins point i to point i+1; a stroke with fewer than two
         // points draws nothing.
         for (int i = 0; i < points.size() - 1; i++)
         {

            Point p1 = transformation.toView(points.get(i));

            Point p2 = transformation.toView(points.get(i + 1));

            g2D.drawLine(p1.x, p1.y, p2.x, p2.y);
         }

      }
      // Knobs are drawn after all strokes, so they appear on top.
      drawResizeKnobs(transformation, g2D, profile);
   }

   @Override
public Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex)
   {
      Rectangle2D.Double bounds = kompositum.getResizeAreaBounds();

      Point2D.Double position;
      // Knobs are numbered clockwise from the top-left: 1 top-left, 2 top-centre, 3 top-right, 4
      // right-centre, 5 bottom-right, 6 bottom-centre, 7 bottom-left, 8 left-centre. Any other
      // index throws.
      switch (resizeKnobIndex)
      {
      case 1:
         position = new Point2D.Double(bounds.x, bounds.y);
         break;
      case 2:
         position = new Point2D.Double(bounds.x + bounds.width / 2, bounds.y);
         break;
      case 3:
         position = new Point2D.Double(bounds.x + bounds.width, bounds.y);
         break;
      case 4:
         position = new Point2D.Double(bounds.x + bounds.width, bounds.y + bounds.height / 2);
         break;
      case 5:
         position = new Point2D.Double(bounds.x + bounds.width, bounds.y + bounds.height);
         break;
      case 6:
         position = new Point2D.Double(bounds.x + bounds.width / 2, bounds.y + bounds.height);
         break;
      case 7:
         position = new Point2D.Double(bounds.x, bounds.y + bounds.height);
         break;
      case 8:
         position = new Point2D.Double(bounds.x, bounds.y + bounds.height / 2);
         break;

      default:
         throw new IllegalStateException("unbekannter resizeKnobIndex: " + resizeKnobIndex);

      }
      // The knob is a square half of RESIZE_KNOB_SIZE wide, centred on the position. For example,
      // a size of 8 gives a 4x4 square that starts 2 units up and to the left.
      Rectangle2D.Double resizeKnobRect = new Rectangle2D.Double(position.x - RESIZE_KNOB_SIZE / 4, position.y
            - RESIZE_KNOB_SIZE / 4, RESIZE_KNOB_SIZE / 2, RESIZE_KNOB_SIZE / 2);
      return resizeKnobRect;
   }

   @Override
public GeneralPath getShape(seeme.canvas.tools.Transformation transformation)
   {
      return new GeneralPath(transformation.toView(getKompositum().getBounds()));
   }

   @Override
public GeneralPath getShape(seeme.canvas.tools.Transformation transformation, Rectangle2D extbounds)
   {
      return new GeneralPath(transformation.toView(extbounds));
   }

}
