package seeme.model.structure.geometric;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.geo.Mathematics;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.profile.DecorationStep;
import seeme.commons.profile.IProfile;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Kompositum;

/**
 * Geometry of an element whose outline is its bounds rectangle. The subclasses change the outline
 * (getShape) and, where the outline is no rectangle, the anchor and hit computations; drawing,
 * feedback, hit tests against the shape and the resize knobs work for every outline.
 * <p>
 * Angles are counted counter-clockwise from the positive x axis, in radians between 0 and 2*PI,
 * with the y axis pointing down as on the screen. Alignment points and resize knobs are numbered
 * 1 to 8 clockwise from the top-left corner (2 top, 4 right, 6 bottom, 8 left); the sides carry
 * the numbers of their middle points. 0 stands for none.
 */
public class GeometricRectangle extends Kompositum implements Geometric
{
   private static final long serialVersionUID = 2614719342361519217L;

   private static final Logger LOGGER = Logger.getLogger(GeometricRectangle.class);

   /** Colour of schemes, knobs and selected points. */
   protected static final Color SCHEME_COLOR = new Color(0, 102, 153);

   /** Colour of the feedback while relating, embedding or selecting. */
   protected static final Color HIGHLIGHT_COLOR = new Color(255, 153, 0);

   /** XOR colour of the feedback, so that drawing it twice removes it again. */
   protected static final Color XOR_MODE_COLOR = Color.WHITE;

   /** Edge length of a resize knob in model units. */
   protected static final double RESIZE_KNOB_SIZE = 8.0;

   /** Alpha value of opaque drawing. */
   private static final int OPAQUE = 255;

   /** Feedback shown now: 0 none, 1 embedding (filled), 2 relating or selecting (outlined). */
   protected transient int feedbackStatus = 0;

   /** False while another indication (a plug-in) replaces the XOR selection feedback. */
   private static boolean xorFeedbackOn = true;

   public GeometricRectangle(Element aKompositum)
   {
      super(aKompositum);
   }

   /**
    * Switches the XOR selection feedback on or off.
    */
   public static void setXORFeedbackOn(boolean on)
   {
      xorFeedbackOn = on;
   }

   /* ---------------------------------------------------------------- */
   /* outline                                                          */
   /* ---------------------------------------------------------------- */

   @Override
   public GeneralPath getShape(Transformation transformation)
   {
      // The outline is in view coordinates and is a new path on every call. Subclasses change the
      // outline by overriding this method.
      return new GeneralPath(transformation.toView(getKompositum().getBounds()));
   }

   @Override
   public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds)
   {
      return new GeneralPath(transformation.toView(extbounds));
   }

   /**
    * The outline in model coordinates, or null for elements without one.
    */
   private Shape getModelShape()
   {
      // With the identity transformation the shape is in model coordinates, which is what all hit
      // tests and outline crossings use.
      return getShape(Transformation.IDENTITY);
   }

   /* ---------------------------------------------------------------- */
   /* drawing                                                          */
   /* ---------------------------------------------------------------- */

   @Override
   public void draw(Transformation transformation, Graphics2D g2D, IProfile profile)
   {
      // At alpha 255 makeTransparent hands every colour back unchanged.
      drawTransparent(transformation, g2D, profile, OPAQUE);
   }

   /**
    * Fills the outline with the element's background colour (the second one on odd colour
    * depths), draws the border if the profile wants it, then the resize knobs; the profile may
    * decorate before, between and after.
    */
   @Override
   public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite)
   {
      Shape shape = getShape(transformation);
      if (shape == null)
      {
         return;
      }
      // The profile decorates BEFORE the fill, MIDDLE after the border, and AFTER the knobs.
      profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.BEFORE);

      Color background = kompositum.getBgColor1();
      // An odd colour depth picks the second colour if it is set. Example: depth 1 uses colour 2,
      // depth 2 uses colour 1 again.
      if (getColorDepth() % 2 == 1 && kompositum.getBgColor2() != null)
      {
         background = kompositum.getBgColor2();
      }
      g2D.setPaint(profile.getElementPaint(makeTransparent(background, alphacomposite), transformation, kompositum));
      // Tagged graphics receive the element along with the fill.
      if (g2D instanceof ITaggedGraphics2D)
      {
         ((ITaggedGraphics2D) g2D).fill(shape, kompositum);
      }
      else
      {
         g2D.fill(shape);
      }

      if (profile.isElementBorderPainted(kompositum))
      {
         g2D.setStroke(getStandardStroke(transformation, profile));
         g2D.setPaint(makeTransparent(profile.getElementBorderColor(BORDER_COLOR, kompositum), alphacomposite));
         g2D.draw(shape);
      }
      profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.MIDDLE);

      drawResizeKnobs(transformation, g2D, profile);
      profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.AFTER);
   }

   /**
    * Draws the eight resize knobs of a selected element, if the profile paints the selection.
    */
   protected void drawResizeKnobs(Transformation transformation, Graphics2D g2D, IProfile profile)
   {
      // The model must not be null here, because the selection is asked from it.
      if (!profile.isSelectionPainted(kompositum) || !kompositum.getModel().isInSelection(kompositum))
      {
         return;
      }
      // Only the stroke is restored; the paint is left at white.
      Stroke oldStroke = g2D.getStroke();
      g2D.setStroke(new BasicStroke(1.0f));
      for (int i = 1; i <= 8; i++)
      {
         // A knob is sized in model units, so it grows and shrinks with the zoom.
         Rectangle2D.Double knob = transformation.toView2D(getResizeKnobRectangle(i));
         g2D.setPaint(SCHEME_COLOR);
         g2D.fill(knob);
         g2D.setPaint(Color.WHITE);
         g2D.draw(knob);
      }
      g2D.setStroke(oldStroke);
   }

   /**
    * The stroke of the border: half the border thickness, zoomed, as the profile changes it.
    */
   protected Stroke getStandardStroke(Transformation transformation, IProfile profile)
   {
      // At zoom 2 this stroke is as wide as the border thickness.
      Stroke stroke = new BasicStroke((float) (BORDER_THICKNESS / 2 * transformation.getZoom()));
      return profile.getElementStroke(stroke, transformation, kompositum);
   }

   /**
    * The stroke of outlined feedback, zoomed.
    */
   protected Stroke getFeedbackStroke(Transformation transformation)
   {
      // Twice as wide as the standard stroke at the same zoom.
      return new BasicStroke((float) (BORDER_THICKNESS * transformation.getZoom()));
   }

   /**
    * The band around the outline in which a point hits the border (see isBorderHit), in model
    * units.
    */
   protected Stroke getAuraStroke()
   {
      // A stroke is centred on the outline, so the band reaches half the thickness inside and half
      // outside. It is not zoomed, because hit tests run in model coordinates.
      return new BasicStroke(BORDER_THICKNESS);
   }

   /**
    * The colour with its alpha scaled by alphacomposite (0 invisible, 255 unchanged).
    */
   protected Color makeTransparent(Color color, int alphacomposite)
   {
      // Null passes through. At 255 or above, the same instance comes back.
      if (color == null || alphacomposite >= OPAQUE)
      {
         return color;
      }
      // Example: alpha 200 and alphacomposite 128 give 200*128/255 = 100 with integer division.
      // The clamp keeps negative or oversized inputs between 0 and 255.
      int alpha = Math.max(0, Math.min(OPAQUE, color.getAlpha() * alphacomposite / OPAQUE));
      return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
   }

   /**
    * Colours and both colours of a gradient are made transparent; other paints stay as they are.
    */
   protected Paint makeTransparent(Paint paint, int alphacomposite)
   {
      if (paint instanceof Color)
      {
         return makeTransparent((Color) paint, alphacomposite);
      }
      if (paint instanceof GradientPaint)
      {
         GradientPaint gp = (GradientPaint) paint;
         // The gradient keeps its points and its cyclic flag; only the colours change.
         return new GradientPaint(gp.getPoint1(), makeTransparent(gp.getColor1(), alphacomposite), gp.getPoint2(),
            makeTransparent(gp.getColor2(), alphacomposite), gp.isCyclic());
      }
      return paint;
   }

   @Override
   public boolean isTransparent()
   {
      return kompositum.isTransparent();
   }

   @Override
   public void setTransparent(boolean b)
   {
      kompositum.setTransparent(b);
   }

   /**
    * Number of ancestors of the same type; nested elements of one type alternate their colours.
    */
   @Override
   public int getColorDepth()
   {
      int depth = 0;
      for (Element p = kompositum.getParent(); p != null; p = p.getParent())
      {
         // An element with a null type counts no ancestors.
         if (p.getType() != null && p.getType().equals(kompositum.getType()))
         {
            depth++;
         }
      }
      return depth;
   }

   /**
    * Colour depth of modifiers: the number of modifiers among the ancestors.
    */
   protected int getModifierColorDepth()
   {
      int depth = 0;
      for (Element p = kompositum.getParent(); p != null; p = p.getParent())
      {
         if (ElementTypes.isModifier(p) || ElementTypes.isBasicModifier(p))
         {
            depth++;
         }
      }
      return depth;
   }

   /* ---------------------------------------------------------------- */
   /* feedback                                                         */
   /* ---------------------------------------------------------------- */

   @Override
   public void drawRelationFeedback(Point2D punkt, Transformation transformation, Graphics2D g2D)
   {
      // Status 2 outlines the shape.
      showFeedback(2, transformation, g2D);
   }

   @Override
   public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D)
   {
      showFeedback(1, transformation, g2D);
   }

   @Override
   public void drawSelectFeedback(Transformation transformation, Graphics2D g2D)
   {
      // The switch applies only to select feedback, not to relate or embed feedback.
      if (xorFeedbackOn)
      {
         showFeedback(2, transformation, g2D);
      }
   }

   /**
    * Feedback is drawn in XOR mode: drawing the shown feedback a second time removes it.
    */
   @Override
   public void cancelFeedback(Transformation transformation, Graphics2D g2D)
   {
      // To erase, the redraw must use the same shape and transformation as the drawing it removes.
      if (feedbackStatus != 0)
      {
         drawFeedback(transformation, g2D);
         feedbackStatus = 0;
      }
   }

   /**
    * Shows the given feedback unless it is shown already, so repeated calls while the mouse moves
    * over the element keep it visible.
    */
   private void showFeedback(int status, Transformation transformation, Graphics2D g2D)
   {
      // The order matters. cancelFeedback erases using the old status, then the new status is set,
      // and only then is the shape drawn, because drawFeedback reads feedbackStatus.
      if (feedbackStatus != status)
      {
         cancelFeedback(transformation, g2D);
         feedbackStatus = status;
         drawFeedback(transformation, g2D);
      }
   }

   /**
    * Draws the feedback of feedbackStatus in XOR mode: 1 fills the outline, 2 outlines it.
    */
   protected void drawFeedback(Transformation transformation, Graphics2D g2D)
   {
      Shape shape = getShape(transformation);
      if (shape == null || feedbackStatus == 0)
      {
         return;
      }
      Composite oldComposite = g2D.getComposite();
      Stroke oldStroke = g2D.getStroke();
      g2D.setColor(HIGHLIGHT_COLOR);
      g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
      g2D.setXORMode(XOR_MODE_COLOR);
      if (feedbackStatus == 1)
      {
         g2D.fill(shape);
      }
      else
      {
         g2D.setStroke(getFeedbackStroke(transformation));
         g2D.draw(shape);
      }
      // setPaintMode ends XOR mode. The colour set above is not restored.
      g2D.setPaintMode();
      g2D.setComposite(oldComposite);
      g2D.setStroke(oldStroke);
   }

   /**
    * A deleted element shows no feedback any more.
    */
   @Override
   public void delete()
   {
      // Only the status is reset; nothing is redrawn.
      feedbackStatus = 0;
      LOGGER.debug("deleted.");
   }

   /* ---------------------------------------------------------------- */
   /* hit tests                                                        */
   /* ---------------------------------------------------------------- */

   @Override
   public boolean contains(Point2D punkt)
   {
      Shape shape = getModelShape();
      return shape != null && shape.contains(punkt);
   }

   @Override
   public boolean contains(Rectangle2D r)
   {
      Shape shape = getModelShape();
      return shape != null && shape.contains(r);
   }

   @Override
   public boolean contains(Element element)
   {
      return contains(element.getBounds());
   }

   @Override
   public boolean intersects(Rectangle2D r)
   {
      // This tests the bounds, not the shape, so a non-rectangular outline can intersect where
      // contains would say no.
      return kompositum.getBounds().intersects(r);
   }

   @Override
   public boolean isHit(Point2D punkt)
   {
      // A point counts as a hit when it is inside the outline or within the border band around it.
      return contains(punkt) || isBorderHit(punkt);
   }

   @Override
   public boolean isBorderHit(Point2D punkt)
   {
      Shape shape = getModelShape();
      return shape != null && getAuraStroke().createStrokedShape(shape).contains(punkt);
   }

   /**
    * Does the ellipse inscribed in rect meet the bounds?
    */
   @Override
   public boolean ellipseIntersect(Rectangle2D rect)
   {
      return new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()).intersects(kompositum
         .getBounds());
   }

   /* ---------------------------------------------------------------- */
   /* anchors                                                          */
   /* ---------------------------------------------------------------- */

   /**
    * A point inside the border is kept (unspecified); a point on the border is moved onto the
    * nearest side, a point outside onto the outline towards it (both specified).
    */
   @Override
   public AnchorPoint2D getAnchorPoint(Point2D punkt)
   {
      Rectangle2D.Double b = getKompositum().getBounds();
      // Shrunk by half the border on each side, which is the inner edge of the aura band. Example:
      // bounds (0,0,100,50) become (t/2, t/2, 100-t, 50-t).
      Rectangle2D.Double inner =
         new Rectangle2D.Double(b.x + BORDER_THICKNESS / 2, b.y + BORDER_THICKNESS / 2, b.width - BORDER_THICKNESS,
            b.height - BORDER_THICKNESS);
      AnchorPoint2D anchor;
      if (inner.contains(punkt))
      {
         // A point deep inside stays where it is and is left unspecified.
         anchor = new AnchorPoint2D(punkt);
         anchor.setSpecified(false);
      }
      else if (isBorderHit(punkt))
      {
         // A point in the border band snaps onto the nearest side.
         anchor = new AnchorPoint2D(getPointOnSide(whichAlignmentSide(punkt), punkt));
         anchor.setSpecified(true);
      }
      else
      {
         // A point outside is projected along the ray from the centre. getAnchorPoint(double)
         // marks the result as specified.
         anchor = getAnchorPoint(getAnchorAngle(punkt));
      }
      return anchor;
   }

   /**
    * The point where the ray from the centre in direction alpha leaves the bounds.
    */
   @Override
   public AnchorPoint2D getAnchorPoint(double alpha)
   {
      // Uses the bounds rectangle, not getShape; other outlines need their own override.
      return getAnchorPointOnOutline(getRectanglePolygon(getKompositum().getBounds()), alpha);
   }

   /**
    * The point where the ray from the centre in direction alpha leaves the modifier outline.
    */
   protected AnchorPoint2D getModifierAnchorPoint(double alpha)
   {
      return getAnchorPointOnOutline(getModifierPolygon(getKompositum().getBounds()), alpha);
   }

   private AnchorPoint2D getAnchorPointOnOutline(Point2D.Double[] polygon, double alpha)
   {
      Rectangle2D.Double b = getKompositum().getBounds();
      Point2D.Double centre = new Point2D.Double(b.getCenterX(), b.getCenterY());
      // Longer than half the diagonal, so the ray leaves the bounds.
      double l = b.width + b.height + 1;
      // y is subtracted because angles run counter-clockwise with y pointing down, so alpha = PI/2
      // points up. Example: 100 x 50 gives l = 151, against a half diagonal of about 55.9.
      Line2D.Double ray =
         new Line2D.Double(centre.x, centre.y, centre.x + l * Math.cos(alpha), centre.y - l * Math.sin(alpha));
      // The nearest crossing to the centre is the exit point. When there is none, for example with
      // zero-size bounds, the centre is used.
      Point2D.Double hit = nearestIntersection(polygon, ray, centre);
      AnchorPoint2D anchor = new AnchorPoint2D(hit != null ? hit : centre);
      anchor.setSpecified(true);
      return anchor;
   }

   @Override
   public double getAnchorAngle(Point2D positionPoint)
   {
      Rectangle2D.Double b = getKompositum().getBounds();
      return Mathematics.lineAngle(new Point2D.Double(b.getCenterX(), b.getCenterY()), positionPoint);
   }

   /**
    * Length of the first segment of the anchor point's relation inside the outline.
    */
   @Override
   public double getAnchorSpace(AnchorPoint anchorPoint, int patternlinePositionIndex)
   {
      // The distance is 0 when the segment does not cross the outline.
      return anchorPoint.getPosition().distance(getAnchorCompanion(anchorPoint));
   }

   /**
    * Where the first segment of the anchor point's relation crosses the outline; the anchor
    * point's position if it does not.
    */
   @Override
   public Point2D.Double getAnchorCompanion(AnchorPoint anchorPoint)
   {
      Point2D.Double start = anchorPoint.getPosition();
      // The anchor point must have a next relation point.
      Point2D.Double end = anchorPoint.getNextRelationPoint().getPosition();
      Point2D.Double hit = nearestIntersection(getOutlinePolygon(), new Line2D.Double(start, end), start);
      return hit != null ? hit : new Point2D.Double(start.getX(), start.getY());
   }

   /**
    * Where the line from mittelpunkt to startPunkt crosses the outline, the crossing nearest to
    * startPunkt; null if it does not.
    */
   @Override
   public Point2D.Double getPointOnOutline(Point2D mittelpunkt, Point2D startPunkt)
   {
      return nearestIntersection(getOutlinePolygon(), new Line2D.Double(mittelpunkt, startPunkt), startPunkt);
   }

   /**
    * The outward direction of the side nearest to the point.
    */
   @Override
   public double getOrthogonalOutlineAngle(Point2D startPunkt)
   {
      // Since y points down, the outward direction of the top side is PI/2 and of the bottom side
      // 3*PI/2. Side 8 and 0 both fall to PI.
      switch (whichAlignmentSide(startPunkt))
      {
      case 2:
         return Math.PI / 2;
      case 4:
         return 0;
      case 6:
         return 3 * Math.PI / 2;
      default:
         return Math.PI;
      }
   }

   @Override
   public Point2D.Double getStartPoint(double thickness)
   {
      // The start is on the left edge and the end on the right edge, each thickness below the top.
      return new Point2D.Double(getKompositum().getX(), getKompositum().getY() + thickness);
   }

   @Override
   public Point2D.Double getEndPoint(double thickness)
   {
      return new Point2D.Double(getKompositum().getX() + getKompositum().getWidth(), getKompositum().getY() + thickness);
   }

   /**
    * All points where the outline crosses the sides of the rectangle.
    */
   @Override
   public Collection<Point2D.Double> getIntersectionPointsWithRectangle(Rectangle rectangle)
   {
      List<Point2D.Double> points = new ArrayList<Point2D.Double>();
      Shape shape = getModelShape();
      if (shape == null)
      {
         return points;
      }
      Point2D.Double[] sides = getRectanglePolygon(rectangle);
      // Curves are flattened into lines that stay within 0.5 model units of them.
      PathIterator it = shape.getPathIterator(null, 0.5);
      double[] c = new double[6];
      Point2D.Double first = null;
      Point2D.Double last = null;
      while (!it.isDone())
      {
         int type = it.currentSegment(c);
         // SEG_CLOSE carries no coordinates, so its p is replaced by the subpath's first point.
         Point2D.Double p = new Point2D.Double(c[0], c[1]);
         if (type == PathIterator.SEG_MOVETO)
         {
            first = p;
         }
         else
         {
            if (type == PathIterator.SEG_CLOSE)
            {
               p = first;
            }
            // last is null before the first MOVETO, so no segment is tested then.
            if (last != null && p != null)
            {
               // Wrapping the index closes the rectangle: side 3 runs from the bottom-left corner
               // back to the top-left one.
               for (int i = 0; i < sides.length; i++)
               {
                  Point2D.Double hit =
                     segmentIntersection(new Line2D.Double(last, p), new Line2D.Double(sides[i],
                        sides[(i + 1) % sides.length]));
                  // A vertex lying on a side can be reported by both segments that meet there.
                  if (hit != null)
                  {
                     points.add(hit);
                  }
               }
            }
         }
         // After a MOVETO, last is the subpath's first point, which is where the next segment
         // starts.
         last = p;
         it.next();
      }
      return points;
   }

   /* ---------------------------------------------------------------- */
   /* alignment and resize knobs                                       */
   /* ---------------------------------------------------------------- */

   /**
    * The alignment point on the bounds, numbered 1 to 8 clockwise from the top-left corner.
    */
   @Override
   public Point2D.Double getAlignmentPointPosition(int alignmentPointIndex)
   {
      return getPointOfIndex(getKompositum().getBounds(), alignmentPointIndex);
   }

   /**
    * The alignment point within a resize knob's distance of the point, 0 if none.
    */
   @Override
   public int whichAlignmentPoint(Point2D referenzPunkt)
   {
      for (int i = 1; i <= 8; i++)
      {
         // The first number wins. Example: on an element 6 wide, a point on 2 is also within 4 of
         // point 1 (3 away), so the result is 1.
         if (getAlignmentPointPosition(i).distance(referenzPunkt) <= RESIZE_KNOB_SIZE / 2)
         {
            return i;
         }
      }
      return 0;
   }

   /**
    * The side nearest to the point: 2 top, 4 right, 6 bottom, 8 left.
    */
   @Override
   public int whichAlignmentSide(Point2D referenzPunkt)
   {
      Rectangle2D.Double b = getKompositum().getBounds();
      // The order is top, right, bottom, left, so index i stands for side 2*(i+1).
      double[] distances =
         {Math.abs(referenzPunkt.getY() - b.getMinY()), Math.abs(referenzPunkt.getX() - b.getMaxX()),
            Math.abs(referenzPunkt.getY() - b.getMaxY()), Math.abs(referenzPunkt.getX() - b.getMinX())};
      int side = 0;
      for (int i = 1; i < distances.length; i++)
      {
         // The comparison is strict, so on a tie the earlier side wins; a point on the top-right
         // corner gives 2.
         if (distances[i] < distances[side])
         {
            side = i;
         }
      }
      return 2 * (side + 1);
   }

   /**
    * The side through which the line from testPoint to otherGeoCenter leaves the bounds, the
    * crossing nearest to testPoint; the side nearest to testPoint if the line crosses none.
    */
   @Override
   public int whichAlignmentSideCut(Point2D testPoint, Point2D otherGeoCenter)
   {
      Point2D.Double[] corners = getRectanglePolygon(getKompositum().getBounds());
      Line2D.Double line = new Line2D.Double(testPoint, otherGeoCenter);
      int side = 0;
      double distance = Double.POSITIVE_INFINITY;
      for (int i = 0; i < corners.length; i++)
      {
         Point2D.Double hit = segmentIntersection(line, new Line2D.Double(corners[i], corners[i + 1 == corners.length ? 0 : i + 1]));
         // Keeps the crossing nearest to testPoint; the corner wraps at i = 3.
         if (hit != null && hit.distance(testPoint) < distance)
         {
            distance = hit.distance(testPoint);
            side = 2 * (i + 1);
         }
      }
      return side != 0 ? side : whichAlignmentSide(testPoint);
   }

   /**
    * The knob of the given number around the resize area of the element.
    */
   public Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex)
   {
      // The knobs sit on the resize area bounds, which need not be the bounds.
      Point2D.Double position = getPointOfIndex(kompositum.getResizeAreaBounds(), resizeKnobIndex);
      // Example: point (100,50) gives knob (96, 46, 8, 8), centred on the point.
      return new Rectangle2D.Double(position.x - RESIZE_KNOB_SIZE / 2, position.y - RESIZE_KNOB_SIZE / 2,
         RESIZE_KNOB_SIZE, RESIZE_KNOB_SIZE);
   }

   /**
    * The number of the resize knob under the mouse, 0 if none.
    */
   @Override
   public int whichResizeKnob(Point2D mousePosition)
   {
      for (int i = 1; i <= 8; i++)
      {
         if (getResizeKnobRectangle(i).contains(mousePosition))
         {
            return i;
         }
      }
      return 0;
   }

   /* ---------------------------------------------------------------- */
   /* modifier outline                                                 */
   /* ---------------------------------------------------------------- */

   /**
    * The outline of modifiers: a rectangle whose left and right sides are pointed at half height,
    * the points set in by min(h/4, w/3).
    */
   protected GeneralPath getModifierShape(Transformation transformation)
   {
      return getModifierShape(transformation, getKompositum().getBounds());
   }

   protected GeneralPath getModifierShape(Transformation transformation, Rectangle2D bounds)
   {
      return transformation.toView(toPath(getModifierPolygon(bounds)));
   }

   private static Point2D.Double[] getModifierPolygon(Rectangle2D b)
   {
      // Example: 90 x 40 gives c = min(10, 30) = 10. Because c is at most w/3, the top and bottom
      // edges keep at least a third of the width.
      double c = Math.min(b.getHeight() / 4, b.getWidth() / 3);
      double midY = b.getY() + b.getHeight() / 2;
      // The points run clockwise from the left point: top-left inset, top-right inset, right
      // point, bottom-right inset, bottom-left inset.
      return new Point2D.Double[] {new Point2D.Double(b.getX(), midY), new Point2D.Double(b.getX() + c, b.getY()),
         new Point2D.Double(b.getMaxX() - c, b.getY()), new Point2D.Double(b.getMaxX(), midY),
         new Point2D.Double(b.getMaxX() - c, b.getMaxY()), new Point2D.Double(b.getX() + c, b.getMaxY())};
   }

   /* ---------------------------------------------------------------- */
   /* helpers                                                          */
   /* ---------------------------------------------------------------- */

   /**
    * Corners clockwise from the top-left one, so corner i and i+1 span side 2*(i+1).
    */
   private static Point2D.Double[] getRectanglePolygon(Rectangle2D b)
   {
      return new Point2D.Double[] {new Point2D.Double(b.getMinX(), b.getMinY()),
         new Point2D.Double(b.getMaxX(), b.getMinY()), new Point2D.Double(b.getMaxX(), b.getMaxY()),
         new Point2D.Double(b.getMinX(), b.getMaxY())};
   }

   /**
    * The outline as a closed polygon in model coordinates, flattened from the shape.
    */
   private Point2D.Double[] getOutlinePolygon()
   {
      Shape shape = getModelShape();
      if (shape == null)
      {
         // An empty polygon gives null from nearestIntersection.
         return new Point2D.Double[0];
      }
      List<Point2D.Double> points = new ArrayList<Point2D.Double>();
      double[] c = new double[6];
      for (PathIterator it = shape.getPathIterator(null, 0.5); !it.isDone(); it.next())
      {
         // The close entry is dropped; nearestIntersection closes the polygon by wrapping its
         // index.
         if (it.currentSegment(c) != PathIterator.SEG_CLOSE)
         {
            points.add(new Point2D.Double(c[0], c[1]));
         }
      }
      return points.toArray(new Point2D.Double[points.size()]);
   }

   private static GeneralPath toPath(Point2D.Double[] polygon)
   {
      GeneralPath path = new GeneralPath();
      // The polygon must hold at least one point.
      path.moveTo((float) polygon[0].x, (float) polygon[0].y);
      for (int i = 1; i < polygon.length; i++)
      {
         path.lineTo((float) polygon[i].x, (float) polygon[i].y);
      }
      path.closePath();
      return path;
   }

   /**
    * The crossing of the line with the closed polygon that lies nearest to the reference point,
    * null if there is none.
    */
   private static Point2D.Double nearestIntersection(Point2D.Double[] polygon, Line2D line, Point2D reference)
   {
      Point2D.Double result = null;
      double distance = Double.POSITIVE_INFINITY;
      for (int i = 0; i < polygon.length; i++)
      {
         // The modulo closes the polygon with a side from the last point back to the first.
         Line2D.Double side = new Line2D.Double(polygon[i], polygon[(i + 1) % polygon.length]);
         Point2D.Double hit = segmentIntersection(line, side);
         if (hit != null && hit.distance(reference) < distance)
         {
            distance = hit.distance(reference);
            result = hit;
         }
      }
      return result;
   }

   /**
    * The crossing of two segments, null if they do not cross or are parallel. Unlike a test
    * against the segments' boxes, a tolerance of a millionth of the segments keeps crossings at
    * their ends, e.g. at corners or on axis-parallel lines.
    */
   private static Point2D.Double segmentIntersection(Line2D a, Line2D b)
   {
      double ax = a.getX2() - a.getX1();
      double ay = a.getY2() - a.getY1();
      double bx = b.getX2() - b.getX1();
      double by = b.getY2() - b.getY1();
      double denominator = ax * by - ay * bx;
      // A zero denominator means the segments are parallel or one has zero length.
      if (denominator == 0)
      {
         return null;
      }
      double cx = b.getX1() - a.getX1();
      double cy = b.getY1() - a.getY1();
      // t is the fraction along a and u the fraction along b. Example: a (0,0)-(10,0) and b
      // (5,-5)-(5,5) give t = u = 0.5 and the hit (5,0).
      double t = (cx * by - cy * bx) / denominator;
      double u = (cx * ay - cy * ax) / denominator;
      double eps = 1e-6;
      // The tolerance applies to the fractions, so it scales with each segment's length.
      if (t < -eps || t > 1 + eps || u < -eps || u > 1 + eps)
      {
         return null;
      }
      return new Point2D.Double(a.getX1() + t * ax, a.getY1() + t * ay);
   }

   /**
    * The point of the given number (1 to 8 clockwise from the top-left corner) on the rectangle.
    */
   private static Point2D.Double getPointOfIndex(Rectangle2D b, int index)
   {
      switch (index)
      {
      case 1:
         return new Point2D.Double(b.getMinX(), b.getMinY());
      case 2:
         return new Point2D.Double(b.getCenterX(), b.getMinY());
      case 3:
         return new Point2D.Double(b.getMaxX(), b.getMinY());
      case 4:
         return new Point2D.Double(b.getMaxX(), b.getCenterY());
      case 5:
         return new Point2D.Double(b.getMaxX(), b.getMaxY());
      case 6:
         return new Point2D.Double(b.getCenterX(), b.getMaxY());
      case 7:
         return new Point2D.Double(b.getMinX(), b.getMaxY());
      case 8:
         return new Point2D.Double(b.getMinX(), b.getCenterY());
      default:
         // 0 ("none") is not a valid index here either.
         throw new IllegalArgumentException("unbekannter Index: " + index);
      }
   }

   /**
    * The point on the given side nearest to punkt.
    */
   private Point2D.Double getPointOnSide(int side, Point2D punkt)
   {
      Rectangle2D.Double b = getKompositum().getBounds();
      // Clamped into the bounds first. Example: point (120, 30) on bounds (0,0,100,50) at side 4
      // gives (100, 30).
      double x = Math.max(b.getMinX(), Math.min(b.getMaxX(), punkt.getX()));
      double y = Math.max(b.getMinY(), Math.min(b.getMaxY(), punkt.getY()));
      switch (side)
      {
      case 2:
         return new Point2D.Double(x, b.getMinY());
      case 4:
         return new Point2D.Double(b.getMaxX(), y);
      case 6:
         return new Point2D.Double(x, b.getMaxY());
      default:
         return new Point2D.Double(b.getMinX(), y);
      }
   }
}
