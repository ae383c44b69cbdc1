package seeme.model.structure.geometric;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.geo.Bollard;
import seeme.commons.geo.GraphicUtilities;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.profile.DecorationStep;
import seeme.commons.profile.IProfile;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IntersectionPoint;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.utils.Utils;

/**
 * Geometry of a relation: the line from anchor point 1 through its visible waypoints to anchor
 * point 2, with a head at each anchor point that has one: an arrow for standard relations, an open
 * triangle for inheritance and an open diamond for aggregation; a meta relation carries a small
 * circle in its middle. The line ends where GeometricAnchorPoint.checkAnchorpointPosition puts
 * them.
 */
public class GeometricRelation extends GeometricRectangle
{
   private static final long serialVersionUID = -4563981106262817049L;

   private static final Logger LOGGER = Logger.getLogger(GeometricRelation.class);

   /** Length of a head along the line, in model units. */
   protected static final double HEAD_LENGTH = 12;

   /** Width of a head across the line, in model units. */
   protected static final double HEAD_WIDTH = 8;

   /** Radius of the circle in the middle of a meta relation, in model units. */
   protected static final double META_RADIUS = 5;

   /** Radius of the circles at the points of a scheme, in view units. */
   private static final double SCHEME_POINT_RADIUS = 3;

   public GeometricRelation(Element aKompositum)
   {
      super(aKompositum);
      LOGGER.debug("created.");
   }

   protected Relation getRelation()
   {
      return (Relation) getKompositum();
   }

   /**
    * The points the line runs through, in model coordinates: the ends as
    * checkAnchorpointPosition puts them and the visible waypoints between.
    */
   protected List<Point2D.Double> getLinePoints()
   {
      Relation relation = getRelation();
      List<Point2D.Double> points = new ArrayList<Point2D.Double>();
      // The ends come from checkAnchorpointPosition rather than the raw anchor positions, so the
      // line stops where the anchor is placed on the element. The list always holds at least these
      // two points, which drawHead's indices n - 2 and n - 1 rely on.
      points.add(GeometricAnchorPoint.checkAnchorpointPosition(relation.getAnchorPoint1()));
      for (RelationPoint rp : relation.getWayPoints())
      {
         // Invisible waypoints are left out here, so an index into this list can differ from one
         // counted over getRelationPoints.
         if (rp.isVisible())
         {
            points.add(new Point2D.Double(rp.getX(), rp.getY()));
         }
      }
      points.add(GeometricAnchorPoint.checkAnchorpointPosition(relation.getAnchorPoint2()));
      return points;
   }

   private static GeneralPath toPolyline(List<Point2D.Double> points)
   {
      GeneralPath path = new GeneralPath();
      for (int i = 0; i < points.size(); i++)
      {
         Point2D.Double p = points.get(i);
         if (i == 0)
         {
            path.moveTo((float) p.x, (float) p.y);
         }
         else
         {
            path.lineTo((float) p.x, (float) p.y);
         }
      }
      return path;
   }

   /**
    * The open line in view coordinates.
    */
   @Override
   public GeneralPath getShape(Transformation transformation)
   {
      return transformation.toView(toPolyline(getLinePoints()));
   }

   /**
    * A relation has no bounds of its own, so extbounds is ignored.
    */
   @Override
   public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds)
   {
      return getShape(transformation);
   }

   /* ---------------------------------------------------------------- */
   /* drawing                                                          */
   /* ---------------------------------------------------------------- */

   @Override
   public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite)
   {
      Relation relation = getRelation();
      List<Point2D.Double> points = getLinePoints();
      GeneralPath line = transformation.toView(toPolyline(points));
      profile.drawDecoration(g2D, relation, transformation, DecorationStep.BEFORE);

      // A selected relation is underlaid with a wide band of the scheme colour.
      if (profile.isSelectionPainted(relation) && relation.getModel().isInSelection(relation))
      {
         // The band is 1.5 border thicknesses wide, scaled by the zoom. It is drawn before the
         // line so the line stays on top.
         g2D.setStroke(new BasicStroke((float) (BORDER_THICKNESS * 1.5 * transformation.getZoom()),
            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
         // The scheme colour with alpha 96 of 255, before the transparency of alphacomposite is
         // applied as well.
         g2D.setPaint(makeTransparent(new Color(SCHEME_COLOR.getRed(), SCHEME_COLOR.getGreen(), SCHEME_COLOR
            .getBlue(), 96), alphacomposite));
         g2D.draw(line);
      }

      Color color = makeTransparent(profile.getElementBorderColor(BORDER_COLOR, relation), alphacomposite);
      g2D.setStroke(getStandardStroke(transformation, profile));
      g2D.setPaint(color);
      // Tagged graphics also receives the relation, so the exported line can be linked to its
      // element.
      if (g2D instanceof ITaggedGraphics2D)
      {
         ((ITaggedGraphics2D) g2D).drawLine(line, relation);
      }
      else
      {
         g2D.draw(line);
      }
      profile.drawDecoration(g2D, relation, transformation, DecorationStep.MIDDLE);

      // Heads are drawn with a solid line even on dashed relations.
      g2D.setStroke(new BasicStroke((float) (BORDER_THICKNESS / 2 * transformation.getZoom())));
      int n = points.size();
      if (relation.getAnchorPoint1().isHead())
      {
         // The head at anchor point 1 points from the next line point towards it; with no visible
         // waypoints that next point is anchor point 2.
         drawHead(points.get(1), points.get(0), transformation, g2D, color, alphacomposite);
      }
      if (relation.getAnchorPoint2().isHead())
      {
         drawHead(points.get(n - 2), points.get(n - 1), transformation, g2D, color, alphacomposite);
      }
      if (ElementTypes.isMetaRelation(relation))
      {
         drawMetaCircle(points, transformation, g2D, color, alphacomposite);
      }
      profile.drawDecoration(g2D, relation, transformation, DecorationStep.AFTER);
   }

   /**
    * Draws the head of the relation type at tip, pointing from the point before it.
    */
   protected void drawHead(Point2D.Double from, Point2D.Double tip, Transformation transformation, Graphics2D g2D,
                           Color color, int alphacomposite)
   {
      double dx = tip.x - from.x;
      double dy = tip.y - from.y;
      double length = Math.sqrt(dx * dx + dy * dy);
      // Coincident points give no direction, so no head is drawn.
      if (length == 0)
      {
         return;
      }
      // unit vectors along and across the line
      double ux = dx / length;
      double uy = dy / length;
      double nx = -uy;
      double ny = ux;
      // For example, from (0,0) and tip (100,0): u = (1,0), n = (0,1), base (88,0), left (88,4),
      // right (88,-4). The aggregation diamond's back point is then (76,0).
      Point2D.Double base = new Point2D.Double(tip.x - ux * HEAD_LENGTH, tip.y - uy * HEAD_LENGTH);
      Point2D.Double left = new Point2D.Double(base.x + nx * HEAD_WIDTH / 2, base.y + ny * HEAD_WIDTH / 2);
      Point2D.Double right = new Point2D.Double(base.x - nx * HEAD_WIDTH / 2, base.y - ny * HEAD_WIDTH / 2);

      GeneralPath head = new GeneralPath();
      boolean open;
      // An aggregation head is a diamond twice the head length, always open. Otherwise it is a
      // triangle, open for inheritance and filled for every other type.
      if (ElementTypes.isAggregationRelation(getRelation()))
      {
         Point2D.Double back = new Point2D.Double(tip.x - 2 * ux * HEAD_LENGTH, tip.y - 2 * uy * HEAD_LENGTH);
         moveTo(head, tip);
         lineTo(head, left);
         lineTo(head, back);
         lineTo(head, right);
         open = true;
      }
      else
      {
         moveTo(head, tip);
         lineTo(head, left);
         lineTo(head, right);
         open = ElementTypes.isInheritanceRelation(getRelation());
      }
      head.closePath();
      Shape shape = transformation.toView(head);
      // Open heads are filled white so that the line under them does not show.
      g2D.setPaint(open ? makeTransparent(Color.WHITE, alphacomposite) : color);
      g2D.fill(shape);
      g2D.setPaint(color);
      g2D.draw(shape);
   }

   private static void moveTo(GeneralPath path, Point2D.Double p)
   {
      path.moveTo((float) p.x, (float) p.y);
   }

   private static void lineTo(GeneralPath path, Point2D.Double p)
   {
      path.lineTo((float) p.x, (float) p.y);
   }

   /**
    * Draws the open circle of a meta relation halfway along the line.
    */
   private void drawMetaCircle(List<Point2D.Double> points, Transformation transformation, Graphics2D g2D,
                               Color color, int alphacomposite)
   {
      Point2D.Double middle = getPointAtHalfLength(points);
      // The circle is built in model units around the middle and scaled by the transformation, so
      // it grows with the zoom.
      Rectangle2D.Double circle =
         transformation.toView2D(new Rectangle2D.Double(middle.x - META_RADIUS, middle.y - META_RADIUS,
            2 * META_RADIUS, 2 * META_RADIUS));
      Ellipse2D.Double shape = new Ellipse2D.Double(circle.x, circle.y, circle.width, circle.height);
      g2D.setPaint(makeTransparent(Color.WHITE, alphacomposite));
      g2D.fill(shape);
      g2D.setPaint(color);
      g2D.draw(shape);
   }

   private static Point2D.Double getPointAtHalfLength(List<Point2D.Double> points)
   {
      double total = 0;
      for (int i = 0; i + 1 < points.size(); i++)
      {
         total += points.get(i).distance(points.get(i + 1));
      }
      // Walk the segments until half the total length is used up. For example, (0,0), (10,0),
      // (10,10) has total 20, and its middle is (10,0) at the end of the first segment.
      double rest = total / 2;
      for (int i = 0; i + 1 < points.size(); i++)
      {
         Point2D.Double a = points.get(i);
         Point2D.Double b = points.get(i + 1);
         double d = a.distance(b);
         // d > 0 skips zero-length segments, which would divide by zero.
         if (rest <= d && d > 0)
         {
            return new Point2D.Double(a.x + (b.x - a.x) * rest / d, a.y + (b.y - a.y) * rest / d);
         }
         rest -= d;
      }
      // Reached when every segment has length 0, for example when all points coincide.
      return points.get(0);
   }

   /**
    * Draws the relation as a scheme in XOR mode, so drawing it a second time removes it: a line
    * from centre to centre of its points and a filled circle on each point.
    * 
    * @param useOtherColor shows that a waypoint will be inserted where the mouse is
    */
   public void drawScheme(Transformation transformation, Graphics2D g2D, boolean useOtherColor)
   {
      // Unlike getLinePoints, this takes every relation point, including invisible waypoints, at
      // its raw position.
      List<Point2D.Double> centres = new ArrayList<Point2D.Double>();
      for (RelationPoint rp : getRelation().getRelationPoints())
      {
         centres.add(new Point2D.Double(rp.getX(), rp.getY()));
      }
      GeneralPath line = transformation.toView(toPolyline(centres));
      // One area, filled once, so that overlapping parts are not XORed twice.
      Area scheme = new Area(new BasicStroke(1.0f).createStrokedShape(line));
      for (Point2D.Double c : centres)
      {
         Point2D.Double v = transformation.toView2D(c);
         // The circles are sized in view units, so they keep their size at every zoom.
         scheme.add(new Area(new Ellipse2D.Double(v.x - SCHEME_POINT_RADIUS, v.y - SCHEME_POINT_RADIUS,
            2 * SCHEME_POINT_RADIUS, 2 * SCHEME_POINT_RADIUS)));
      }
      fillXOR(g2D, scheme, useOtherColor ? HIGHLIGHT_COLOR : SCHEME_COLOR);
   }

   /**
    * Draws in XOR mode the rectangle around all points of the relation, the room the relation may
    * take while a free waypoint is removed.
    */
   public void drawSchemeForRemovedWaypoint(Transformation transformation, Graphics2D g2D)
   {
      // The frame starts as a zero-size rectangle at the first point and grows to include each
      // further point. With no points it stays null and nothing is drawn.
      Rectangle2D.Double frame = null;
      for (RelationPoint rp : getRelation().getRelationPoints())
      {
         if (frame == null)
         {
            frame = new Rectangle2D.Double(rp.getX(), rp.getY(), 0, 0);
         }
         else
         {
            frame.add(rp.getX(), rp.getY());
         }
      }
      if (frame != null)
      {
         Shape outline = new BasicStroke(1.0f).createStrokedShape(transformation.toView2D(frame));
         fillXOR(g2D, outline, SCHEME_COLOR);
      }
   }

   private static void fillXOR(Graphics2D g2D, Shape shape, Color color)
   {
      Composite oldComposite = g2D.getComposite();
      Stroke oldStroke = g2D.getStroke();
      // SrcOver keeps an alpha composite left over from other drawing from applying to the XOR
      // fill. The composite is restored afterwards; the colour is not.
      g2D.setComposite(AlphaComposite.SrcOver);
      g2D.setColor(color);
      g2D.setXORMode(XOR_MODE_COLOR);
      g2D.fill(shape);
      g2D.setPaintMode();
      g2D.setComposite(oldComposite);
      g2D.setStroke(oldStroke);
   }

   /* ---------------------------------------------------------------- */
   /* hit tests                                                        */
   /* ---------------------------------------------------------------- */

   /**
    * Near the line: within the border thickness of one of its segments.
    */
   @Override
   public boolean isHit(Point2D punkt)
   {
      List<Point2D.Double> points = getLinePoints();
      for (int i = 0; i + 1 < points.size(); i++)
      {
         // punkt is compared with points in model coordinates, so the tolerance is
         // BORDER_THICKNESS model units.
         if (GraphicUtilities.pointNearWay(punkt, new Line2D.Double(points.get(i), points.get(i + 1)), BORDER_THICKNESS))
         {
            return true;
         }
      }
      return false;
   }

   @Override
   public boolean isBorderHit(Point2D punkt)
   {
      return isHit(punkt);
   }

   @Override
   public boolean contains(Point2D punkt)
   {
      return isHit(punkt);
   }

   /**
    * A line encloses nothing.
    */
   @Override
   public boolean contains(Rectangle2D r)
   {
      return false;
   }

   @Override
   public boolean contains(Element element)
   {
      return false;
   }

   @Override
   public boolean intersects(Rectangle2D r)
   {
      List<Point2D.Double> points = getLinePoints();
      for (int i = 0; i + 1 < points.size(); i++)
      {
         // Only segments of the visible line count. A segment lying entirely inside r also
         // intersects it.
         if (r.intersectsLine(new Line2D.Double(points.get(i), points.get(i + 1))))
         {
            return true;
         }
      }
      return false;
   }

   /* ---------------------------------------------------------------- */
   /* anchors                                                          */
   /* ---------------------------------------------------------------- */

   /**
    * The point of the line nearest to the given point; on the line it is specified.
    */
   @Override
   public AnchorPoint2D getAnchorPoint(Point2D punkt)
   {
      // This works on the visible line points, unlike getRelationBollard.
      Bollard b = nearestOnLine(getLinePoints(), punkt);
      AnchorPoint2D anchor = new AnchorPoint2D(b.x, b.y);
      anchor.setSpecified(true);
      return anchor;
   }

   /**
    * A line has no direction from a centre, so there is no anchor point for an angle.
    */
   @Override
   public AnchorPoint2D getAnchorPoint(double parameterPosition)
   {
      // Callers get null and must handle it.
      return null;
   }

   /**
    * The direction across the line at the segment nearest to the point.
    */
   @Override
   public double getOrthogonalOutlineAngle(Point2D startPunkt)
   {
      List<Point2D.Double> points = getLinePoints();
      Bollard b = nearestOnLine(points, startPunkt);
      // index is always below the last point, because a list of two or more points always sets
      // best.
      Point2D.Double a = points.get(b.index);
      Point2D.Double c = points.get(b.index + 1);
      // the line's angle counter-clockwise on the screen, turned by a quarter
      double angle = Math.atan2(-(c.y - a.y), c.x - a.x) + Math.PI / 2;
      // atan2 plus PI / 2 lies in (-PI / 2, 3PI / 2]; this maps it into [0, 2PI).
      return (angle + 2 * Math.PI) % (2 * Math.PI);
   }

   @Override
   public int whichResizeKnob(Point2D mousePosition)
   {
      return 0;
   }

   @Override
   public Point2D.Double getStartPoint(double thickness)
   {
      // A relation has no start or end point of its own.
      return null;
   }

   @Override
   public Point2D.Double getEndPoint(double thickness)
   {
      return null;
   }

   /**
    * Where the relation, from the given anchor point on along its first segment, crosses the
    * border of the element; the nearest point of the border if it does not.
    */
   public IntersectionPoint getIntersection(Element element, AnchorPoint ap)
   {
      // The first segment runs from the anchor to the relation point next to it.
      Point2D.Double next = ap.getNextRelationPoint().getPosition();
      Point2D.Double p = Utils.getIntersection(element, ap.getX(), ap.getY(), next.getX(), next.getY());
      // A null result is passed on as null, and an IntersectionPoint is passed on unchanged. Any
      // other point is wrapped.
      if (p == null || p instanceof IntersectionPoint)
      {
         return (IntersectionPoint) p;
      }
      return new IntersectionPoint(p, 1.0);
   }

   /**
    * The segment of the relation (counted over all its points, from 0) nearest to p: index is the
    * segment, lambda the distance from the segment's start to the foot of p, x and y the foot; hit
    * tells whether p lies within the border thickness.
    */
   public Bollard getRelationBollard(Point2D.Double p)
   {
      return getRelationBollard(p, BORDER_THICKNESS);
   }

   /**
    * As getRelationBollard(p), hit telling whether p lies within the tolerance.
    */
   public Bollard getRelationBollard(Point2D.Double p, int tolerance)
   {
      return getRelationBollard(p, (double) tolerance);
   }

   private Bollard getRelationBollard(Point2D.Double p, double tolerance)
   {
      // All relation points are used, so index counts invisible waypoints too. It therefore can
      // differ from the index given by getAnchorPoint's line.
      List<Point2D.Double> points = new ArrayList<Point2D.Double>();
      for (RelationPoint rp : getRelation().getRelationPoints())
      {
         points.add(new Point2D.Double(rp.getX(), rp.getY()));
      }
      Bollard b = nearestOnLine(points, p);
      // The distance to the foot is compared inclusively: a point exactly at the tolerance is a
      // hit.
      b.hit = p.distance(b.x, b.y) <= tolerance;
      return b;
   }

   /**
    * The foot of p on the nearest segment of the polyline.
    */
   private static Bollard nearestOnLine(List<Point2D.Double> points, Point2D p)
   {
      // With fewer than two points the loop does not run and the default Bollard is returned
      // unchanged.
      Bollard best = new Bollard();
      double bestDistance = Double.POSITIVE_INFINITY;
      for (int i = 0; i + 1 < points.size(); i++)
      {
         Point2D.Double a = points.get(i);
         Point2D.Double c = points.get(i + 1);
         double sx = c.x - a.x;
         double sy = c.y - a.y;
         double length = Math.sqrt(sx * sx + sy * sy);
         double lambda = 0;
         if (length > 0)
         {
            // lambda is the projection of p onto the segment, clamped to [0, length]. For example,
            // with a (0,0), c (10,0) and p (4,3), lambda is 4, the foot (4,0) and the distance 3.
            // For p (-2,1), lambda is clamped to 0 and the foot is (0,0).
            lambda = ((p.getX() - a.x) * sx + (p.getY() - a.y) * sy) / length;
            lambda = Math.max(0, Math.min(length, lambda));
         }
         double x = length > 0 ? a.x + sx * lambda / length : a.x;
         double y = length > 0 ? a.y + sy * lambda / length : a.y;
         double distance = p.distance(x, y);
         // Strict less-than lets the earlier segment win a tie, for example at a shared corner.
         if (distance < bestDistance)
         {
            bestDistance = distance;
            best.index = i;
            best.lambda = lambda;
            best.x = x;
            best.y = y;
         }
      }
      return best;
   }
}
