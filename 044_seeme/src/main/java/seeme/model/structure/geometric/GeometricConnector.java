/*
 * Paints a connector element as a diamond inscribed in the element's bounds, with a symbol for its
 * connector type inside, and finds where arrows attach to that outline. getShape builds the
 * diamond in model coordinates and converts it to view coordinates. drawTransparent and
 * drawOuterMouseholeTransparent both go through drawBasicTransparent (fill and border) and then
 * drawFillingTransparent (symbol and resize knobs); they differ only in fill color. getAnchorPoint
 * projects a point onto an edge of an integer copy of the same diamond, with a quadrant-based
 * fallback when no edge is close enough.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.geo.GraphicUtilities;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Geometric of a connector Element, drawn as a diamond with a symbol for the
 * connector type (or, and, xor, sync, optional) inside.
 */
public class GeometricConnector extends
    GeometricRectangle {
  private static final long serialVersionUID = -2991812608882604845L;
  /** The Logger. */
  private static final Logger LOGGER = Logger.getLogger(GeometricConnector.class);

  /**
   * @param aKompositum
   *          the kompositum.
   */
  public GeometricConnector(final Element aKompositum) {
    super(aKompositum);
    GeometricConnector.LOGGER.debug("created.");
  }

  /**
   * @param rect
   *          the rectangle.
   */
  private Polygon getPolygon(final Rectangle2D rect) {
    // Vertices are added in the order left, top, right, bottom, and each coordinate is truncated
    // to int. For example, bounds x=10.7, y=0, w=20, h=10 give (10,5), (20,0), (30,5), (20,10), so
    // the edges can differ by under a pixel from the double-precision diamond of getShape.
    Polygon erg = new Polygon();
    erg.addPoint((int) rect.getX(), (int) (rect.getY() + (rect.getHeight() / 2)));
    erg.addPoint((int) (rect.getX() + (rect.getWidth() / 2)), (int) rect.getY());
    erg.addPoint((int) (rect.getX() + rect.getWidth()), (int) (rect.getY() + (rect.getHeight() / 2)));
    erg.addPoint((int) (rect.getX() + (rect.getWidth() / 2)), (int) (rect.getY() + rect.getHeight()));
    return erg;
  }

  @Override
  public GeneralPath getShape(final Transformation transformation) {
    // The diamond's vertices are the midpoints of the element's bounds edges; for bounds
    // (0,0,40,20) they are (0,10), (20,0), (40,10), (20,20).
    Rectangle2D.Double rect = this.kompositum.getBounds();
    GeneralPath gp = new GeneralPath();
    double x1 = rect.getMinX();
    double x2 = rect.getCenterX();
    double x3 = rect.getMaxX();
    double y1 = rect.getMinY();
    double y2 = rect.getCenterY();
    double y3 = rect.getMaxY();
    // The first segment starts a new subpath (connect=false) and the next two connect to it;
    // closePath then supplies the fourth, bottom-to-left edge, so only three segments are
    // appended.
    gp.append(new Line2D.Double(x1, y2, x2, y1), false);
    gp.append(new Line2D.Double(x2, y1, x3, y2), true);
    gp.append(new Line2D.Double(x3, y2, x2, y3), true);
    gp.closePath();
    return transformation.toView(gp);
  }

  @Override
  public GeneralPath getShape(final Transformation transformation, final Rectangle2D extbounds) {
    // Same diamond as the other overload, but built from the caller's bounds instead of the
    // element's own; the result is still converted to view coordinates.
    Rectangle2D rect = extbounds;
    GeneralPath gp = new GeneralPath();
    double x1 = rect.getMinX();
    double x2 = rect.getCenterX();
    double x3 = rect.getMaxX();
    double y1 = rect.getMinY();
    double y2 = rect.getCenterY();
    double y3 = rect.getMaxY();
    gp.append(new Line2D.Double(x1, y2, x2, y1), false);
    gp.append(new Line2D.Double(x2, y1, x3, y2), true);
    gp.append(new Line2D.Double(x3, y2, x2, y3), true);
    gp.closePath();
    return transformation.toView(gp);
  }

  @Override
  protected Stroke getAuraStroke() {
    // Two thirds of the border thickness, not multiplied by the zoom, unlike the feedback stroke
    // below.
    return new BasicStroke((2 * Geometric.BORDER_THICKNESS) / 3);
  }

  @Override
  protected Stroke getFeedbackStroke(final Transformation transformation) {
    // Width scales with zoom and uses float division; for example, thickness 3 at zoom 2 gives
    // 4.0. Miter joins keep the diamond's corners pointed.
    return new BasicStroke((float) (2 * Geometric.BORDER_THICKNESS * transformation
        .getZoom()) / 3.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
  }

  /**
   * No proximity feedback for connectors.
   */
  @Override
  public void drawEmbedFeedback(final Transformation transformation, final Graphics2D g2D) {
    // Do nothing.
  }

  /**
   * Finds a checkpoint on the outside of the Connector closest to the tip of
   * the arrow.
   *
   * @param punkt
   *          the point.
   */
  @Override
  public AnchorPoint2D getAnchorPoint(final Point2D punkt) {
    // For each edge, a short probe segment through punkt, perpendicular to that edge, is
    // intersected with the edge, and the nearest hit wins. Only points within half a border
    // thickness of an edge produce a hit.
    Point2D.Double resultPoint = null;
    double resultDistance = Double.POSITIVE_INFINITY;
    Rectangle2D.Double rect = getKompositum().getBounds();

    Polygon poly = getPolygon(rect);
    // The modulo wraps the last vertex back to the first, so all four edges, including
    // bottom-to-left, are tested.
    for (int i = 0; i < poly.xpoints.length; i++) {
      Line2D.Double polyLine = new Line2D.Double(poly.xpoints[i], poly.ypoints[i],
          poly.xpoints[(i + 1) % poly.xpoints.length], poly.ypoints[(i + 1) % poly.xpoints.length]);
      // (dy, -dx) is perpendicular to the edge direction (dx, dy).
      Point2D.Double orthoDirection = new Point2D.Double(
          polyLine.getY2() - polyLine.getY1(),
          polyLine.getX1() - polyLine.getX2());
      double orthoDirectionLength = orthoDirection.distance(0, 0);
      // A zero-length edge, possible when truncated bounds collapse two vertices, would give a
      // zero length; dividing by 1 instead avoids NaN coordinates.
      if (orthoDirectionLength == 0) {
        orthoDirectionLength = 1;
      }
      orthoDirection.setLocation(
          orthoDirection.getX() / orthoDirectionLength,
          orthoDirection.getY() / orthoDirectionLength);
      // The probe is centered on punkt with total length BORDER_THICKNESS along the unit normal.
      Line2D.Double orthoLine = new Line2D.Double(
          punkt.getX() - (orthoDirection.getX() * Geometric.BORDER_THICKNESS) / 2,
          punkt.getY() - (orthoDirection.getY() * Geometric.BORDER_THICKNESS) / 2,
          punkt.getX() + (orthoDirection.getX() * Geometric.BORDER_THICKNESS) / 2,
          punkt.getY() + (orthoDirection.getY() * Geometric.BORDER_THICKNESS) / 2);
      Point2D.Double aPoint = GraphicUtilities.wayWayIntersection(orthoLine, polyLine);
      // Near a vertex, the probe can hit two edges; the distance check keeps the closer
      // intersection.
      if ((aPoint != null) && (aPoint.distance(punkt) < resultDistance)) {
        resultPoint = aPoint;
        resultDistance = aPoint.distance(punkt);
      }
    }
    if (resultPoint == null) {
      // No edge intersection found: compute a point from the quadrant of punkt.
      double wx = this.kompositum.getWidth();
      double hy = this.kompositum.getHeight();
      // The fallback works relative to the element's origin and picks a formula by which quadrant
      // of the bounds punkt lies in.
      double px = punkt.getX() - this.kompositum.getX();
      double py = punkt.getY() - this.kompositum.getY();
      double resultx, resulty, psx, psy;
      if (px < wx / 2) {
        if (py < hy / 2) {
          // Upper-left quadrant. With w=h=20 and p=(2,4): psy=8, psx=6, result (4,6), which
          // satisfies x+y=10 and so lies on the upper-left edge. For square bounds, the result is
          // the midpoint between p and its mirror image, i.e. its projection onto that edge.
          psy = (hy / 2) - px;
          psx = (wx / 2) - py;
          resultx = (px + psx) / 2;
          resulty = (py + psy) / 2;
        } else {
          // Lower-left quadrant. With w=h=20 and p=(2,15): psy=12, psx=5, result (3.5,13.5), on
          // the edge y-x=10.
          psy = (hy / 2) + px;
          psx = (-wx / 2) + py;
          resultx = (px + psx) / 2;
          resulty = (py + psy) / 2;
        }
      } else {
        if (py < hy / 2) {
          // Upper-right quadrant. With w=h=20 and p=(15,3): psy=5, psx=13, result (14,4), on the
          // edge x-y=10.
          psy = (-hy / 2) + px;
          psx = (wx / 2) + py;
          resultx = (px + psx) / 2;
          resulty = (py + psy) / 2;
        } else {
          // Lower-right quadrant. With w=h=20 and p=(15,16): psy=15, psx=14, result (14.5,15.5),
          // on the edge x+y=30.
          psy = (3 * hy / 2) - px;
          psx = (3 * wx / 2) - py;
          resultx = (px + psx) / 2;
          resulty = (py + psy) / 2;
        }
      }
      // Converts the relative result back to absolute model coordinates. Both return paths mark
      // the anchor as specified.
      AnchorPoint2D a = new AnchorPoint2D(this.kompositum.getX() + resultx, this.kompositum.getY()
          + resulty);
      a.setSpecified(true);

      return a;
    }
    AnchorPoint2D a = new AnchorPoint2D(resultPoint);
    a.setSpecified(true);
    return a;
  }

  @Override
  public Point2D.Double getStartPoint(final double hoehe) {
    // No start point is computed for connectors; the result is null for every height, and likewise
    // for getEndPoint.
    return null;
  }

  @Override
  public Point2D.Double getEndPoint(final double hoehe) {
    return null;
  }

  /**
   * Paints the Element to an Graphics object.
   *
   * @param transformation
   *          the coordinate transformation from the model coordinates to view
   *          coordinates to be used in painting.
   * @param g2D
   *          the Graphics2D object
   * @param profile
   *          the profile
   * @param alphacomposite
   *          the alpha value (transparency).
   */
  @Override
  public void drawTransparent(final Transformation transformation,
      final Graphics2D g2D, final IProfile profile, final int alphacomposite) {
    // The diamond is filled with white before the symbol is drawn, so the fill cannot cover the
    // symbol.
    drawBasicTransparent(transformation, g2D, profile, Color.white, alphacomposite);
    drawFillingTransparent(transformation, g2D, profile, alphacomposite);
  }

  /**
   * Draws the symbol for the connector type into the Connector with
   * transparency.
   *
   * @param transformation
   *          the coordinate transformation.
   * @param g2D
   *          the Graphics object to paint into.
   * @param profile
   *          the profile.
   * @param alphacomposite
   *          the alpha composite value.
   */
  private void drawFillingTransparent(final Transformation transformation, final Graphics2D g2D,
      final IProfile profile, final int alphacomposite) {
    Point2D.Double p1, p2, p3, p4;
    // Symbol points are placed at fractions of the model bounds and converted one by one with
    // toView2D. Only the sync branch changes the paint; the others draw with the paint and stroke
    // left by drawBasicTransparent, i.e. the border color.
    Rectangle2D.Double rect = getKompositum().getBounds();
    if (ElementTypes.isOrConnector(getKompositum())) {
      // Or: a V from the left quarter point down to (w/2, 3h/4) and up to the right quarter point.
      p1 = transformation.toView2D(new Point2D.Double(rect.x + (rect.width / 4.),
          rect.y + (rect.height / 2.)));
      p2 = transformation.toView2D(new Point2D.Double(rect.x + (rect.width / 2.),
          rect.y + ((3 * rect.height) / 4.)));
      p3 = transformation.toView2D(new Point2D.Double(rect.x + ((3 * rect.width) / 4.),
          rect.y + (rect.height / 2.)));
      g2D.draw(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
      g2D.draw(new Line2D.Double(p2.x, p2.y, p3.x, p3.y));
    } else if (ElementTypes.isAndConnector(getKompositum())) {
      // And: an inverted V whose apex is at (w/2, h/4).
      p1 = transformation.toView2D(new Point2D.Double(rect.x + (rect.width / 4.),
          rect.y + (rect.height / 2.)));
      p2 = transformation.toView2D(new Point2D.Double(rect.x + (rect.width / 2.),
          rect.y + (rect.height / 4.)));
      p3 = transformation.toView2D(new Point2D.Double(rect.x + ((3 * rect.width) / 4.),
          rect.y + (rect.height / 2.)));
      g2D.draw(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
      g2D.draw(new Line2D.Double(p2.x, p2.y, p3.x, p3.y));
    } else if (ElementTypes.isXorConnector(getKompositum())) {
      // Xor: two diagonals of the middle half, each end pulled in by 2 model units; for bounds
      // (0,0,40,40), p1=(12,12) and p4=(28,28).
      p1 = transformation.toView2D(new Point2D.Double(rect.x + (rect.width / 4.) + 2,
          rect.y + (rect.height / 4.) + 2));
      p2 = transformation.toView2D(new Point2D.Double(rect.x + ((3 * rect.width) / 4.) - 2,
          rect.y + (rect.height / 4.) + 2));
      p3 = transformation.toView2D(new Point2D.Double(rect.x + (rect.width / 4.) + 2,
          rect.y + ((3 * rect.height) / 4.) - 2));
      p4 = transformation.toView2D(new Point2D.Double(rect.x + ((3 * rect.width) / 4.) - 2,
          rect.y + ((3 * rect.height) / 4.) - 2));
      g2D.draw(new Line2D.Double(p1.x, p1.y, p4.x, p4.y));
      g2D.draw(new Line2D.Double(p2.x, p2.y, p3.x, p3.y));
    } else if (ElementTypes.isSyncConnector(getKompositum())) {
      // The paint is saved because this branch changes it twice; it is restored before the
      // inverted V is drawn, so the lines use the earlier border paint.
      Paint old = g2D.getPaint();
      Shape outerPoly = getShape(transformation);
      // The whole diamond is first filled with the transparent border color (gray unless the
      // profile overrides it).
      g2D.setPaint(makeTransparent(profile.getElementBorderColor(Color.gray, this.kompositum),
          alphacomposite));
      g2D.fill(outerPoly);
      GeneralPath gp = new GeneralPath();
      Point2D.Double pm1, pm2, pm3, pm4;
      // The inner diamond is inset 3 model units from each vertex; filling it with the element
      // paint leaves a dark band of that width along the outline. Unlike the band, this inner fill
      // is not made transparent.
      pm1 = transformation.toView2D(new Point2D.Double(rect.x + 3, rect.y
          + (rect.height / 2.)));
      pm2 = transformation.toView2D(new Point2D.Double(rect.x + (rect.width / 2.),
          rect.y + 3));
      pm3 = transformation.toView2D(new Point2D.Double(rect.x + rect.width - 3,
          rect.y + (rect.height / 2.)));
      pm4 = transformation.toView2D(new Point2D.Double(rect.x + (rect.width / 2.),
          rect.y + rect.height - 3));
      gp.moveTo((float) pm1.x, (float) pm1.y);
      gp.lineTo((float) pm2.x, (float) pm2.y);
      gp.lineTo((float) pm3.x, (float) pm3.y);
      gp.lineTo((float) pm4.x, (float) pm4.y);
      gp.closePath();
      g2D.setPaint(profile.getElementPaint(Color.WHITE, transformation, this.kompositum));
      g2D.fill(gp);
      g2D.setPaint(old);
      p1 = transformation.toView2D(new Point2D.Double(rect.x + (rect.width / 4.), rect.y
          + (rect.height / 2.)));
      p2 = transformation.toView2D(new Point2D.Double(rect.x + (rect.width / 2.), rect.y
          + (rect.height / 4.)));
      p3 = transformation.toView2D(new Point2D.Double(rect.x + ((3 * rect.width) / 4.),
          rect.y + (rect.height / 2.)));
      g2D.draw(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
      g2D.draw(new Line2D.Double(p2.x, p2.y, p3.x, p3.y));

    } else if (ElementTypes.isOptionalConnector(getKompositum())) {
      // Optional: an ellipse spanning the middle half of the bounds, which is a circle when the
      // bounds are square.
      p1 = transformation.toView2D(new Point2D.Double(rect.x + (rect.width / 4.), rect.y
          + (rect.height / 4.)));
      // toView with a single double converts a length rather than a point, so the ellipse size
      // follows the zoom.
      double ww = transformation.toView(rect.width / 2.);
      double hh = transformation.toView(rect.height / 2.);
      g2D.draw(new Ellipse2D.Double(p1.x, p1.y, ww, hh));
    }
    // Resize knobs are drawn last, for every connector type, including a type that matches no
    // branch and so gets no symbol.
    drawResizeKnobs(transformation, g2D, profile);
  }

  /**
   * Draws the diamond part of this Connector.
   *
   * @param transformation
   *          the coordinate transformation.
   * @param g2D
   *          the Graphics object to paint into.
   * @param profile
   *          the profile.
   * @param color
   *          the current color.
   * @param alphacomposite
   *          the current alpha composite.
   */
  private void drawBasicTransparent(final Transformation transformation,
      final Graphics2D g2D, final IProfile profile, final Paint color, final int alphacomposite) {
    // Fill first, then the border, so the outline stays visible on top of the fill.
    g2D.setStroke(getStandardStroke(transformation, profile));
    // The cast to Color holds for both callers here, which pass Color constants.
    g2D.setPaint(makeTransparent((Color) color, alphacomposite));
    Shape shape = getShape(transformation);
    // A tagged graphics context receives the element together with the filled shape; plain
    // contexts just fill it.
    if (g2D instanceof ITaggedGraphics2D) {
      ITaggedGraphics2D tagged = (ITaggedGraphics2D) g2D;
      tagged.fill(shape, this.kompositum);
    } else {
      g2D.fill(shape);
    }
    // The profile may replace the default border color before transparency is applied.
    Color p = Geometric.BORDER_COLOR;
    p = profile.getElementBorderColor(p, this.kompositum);
    p = makeTransparent(p, alphacomposite);
    g2D.setPaint(p);
    g2D.draw(shape);
  }

  /**
   * Draws the outer mousehole (border) of this connector.
   *
   * @param transformation
   *          the coordinate transformation.
   * @param g2D
   *          the Graphics object to draw into.
   * @param profile
   *          the profile.
   * @param alphacomposite
   *          the current alpha composite.
   */
  public void drawOuterMouseholeTransparent(final Transformation transformation, final Graphics2D g2D,
      final IProfile profile, final int alphacomposite) {
    // Identical to drawTransparent except that the diamond is filled light gray instead of white.
    drawBasicTransparent(transformation, g2D, profile, Color.lightGray, alphacomposite);
    drawFillingTransparent(transformation, g2D, profile, alphacomposite);
  }
}
