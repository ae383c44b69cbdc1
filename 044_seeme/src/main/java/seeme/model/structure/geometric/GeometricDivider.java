package seeme.model.structure.geometric;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import javax.swing.text.StyleContext;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;

/**
 * Geometric of a Divider: paints it and computes its bounds from its segments.
 */
public class GeometricDivider implements Serializable {
  /** Serial Version UID. */
  private static final long serialVersionUID = 4919057786829366654L;
  /** The Logger. */
  private static final Logger LOGGER = Logger.getLogger(GeometricDivider.class);
  /**
   * The line type used to draw the line of this segment. Is one of the
   * following: LINE_TYPE_STRAIGHT, LINE_TYPE_DOTTED, LINE_TYPE_DASHED
   */
  public static final int LINE_TYPE_STRAIGHT = 0;
  /**
   * Line type values for segments, as listed in the comment above.
   */
  public static final int LINE_TYPE_DOTTED = 1;
  public static final int LINE_TYPE_DASHED = 2;

  private final Divider divider;

  /**
   * @param aKompositum
   *          the kompositum.
   */
  public GeometricDivider(final Divider aKompositum) {
    divider = aKompositum;
    GeometricDivider.LOGGER.debug("created.");
  }

  /**
   * Paints the Divider to an Graphics object.
   *
   * @param transformation
   *          the coordinate transformation from the model coordinates to view
   *          coordinates to be used in painting.
   * @param g2D
   *          the Graphics2D object
   * @param profile
   *          the profile
   * @param boundsView
   *          area containing the total visible area of the view (not the extent
   *          of this Divider).
   * @param alphacomposite
   *          the alpha value (transparency).
   */
  public void drawTransparent(final Transformation transformation,
      final Graphics2D g2D,
      final IProfile profile,
      final int alphacomposite,
      final Rectangle boundsView) {

    // Fill uses the fill colour's RGB with the line transparency as alpha.
    if (divider.isRect()) {
      // filling the rectangle with the fillcolor of the divider
      Color c = new Color(divider.getFillColor().getRed(), divider.getFillColor().getGreen(),
          divider.getFillColor().getBlue(), divider.getLineTransparency());
      g2D.setPaint(c);

      Rectangle2D rect = transformation.toView(divider.getGeometric().getBounds());
      // Offset by half the line thickness so the fill starts inside the border line.
      double halfLine = divider.getLineThickness() / 2;

      g2D.fillRect((int) (rect.getX() + halfLine),
          (int) (rect.getY() + halfLine),
          (int) (rect.getWidth() - halfLine),
          (int) (rect.getHeight() - halfLine));

    }
    // Segments are drawn after the fill so their lines lie on top of it.
    for (DividerSegment divSeg : divider.getDividerSegments()) {
      divSeg.getGeometric().drawTransparent(transformation, g2D, profile, alphacomposite, boundsView);
    }

  }

  /**
   * Compute whether divider contains the point punkt.
   *
   * @param punkt
   *          the point to be checked.
   */
  public boolean contains(final Point2D punkt) {
    // With no segments this is false. Once a segment is hit, || stops testing the rest.
    boolean hit = false;
    for (DividerSegment divSeg : divider.getDividerSegments()) {
      hit = hit || divSeg.getGeometric().isHit(punkt);
    }
    return hit;
  }

  /**
   * Compute whether divider contains the point punkt.
   *
   * @param punkt
   *          the point to be checked.
   */
  public boolean isHit(final Point2D punkt) {
    return contains(punkt);
  }

  /**
   * Returns the Bounds of divider in model coordinates.
   *
   * @return the bounds of divider in model coordinates layed out in a new
   *         Rectangle2D.Double.
   */
  public Rectangle2D.Double getBounds() {
    // x2 and y2 start at 0, so the right and bottom edges never come out below 0.
    double x1 = Double.MAX_VALUE;
    double y1 = Double.MAX_VALUE;
    double x2 = 0;
    double y2 = 0;
    for (DividerSegment divSeg : divider.getDividerSegments()) {
      x1 = Math.min(divSeg.getX1(), x1);
      x1 = Math.min(divSeg.getX2(), x1);
      x2 = Math.max(divSeg.getX1(), x2);
      x2 = Math.max(divSeg.getX2(), x2);
      y1 = Math.min(divSeg.getY1(), y1);
      y1 = Math.min(divSeg.getY2(), y1);
      y2 = Math.max(divSeg.getY1(), y2);
      y2 = Math.max(divSeg.getY2(), y2);
    }

    // if divider with text, then compute the bounds of the text
    if (divider.getText() != null && !divider.getText().equals("")) {
      int size = divider.getTextSize();
      String text = divider.getText();

      // Width is measured in plain Arial at the divider's text size.
      FontMetrics fm = getFontMetrics("Arial", Font.PLAIN, size);
      double width = fm.stringWidth(text);

      // divider is a drawn divider and is not a swimlane
      if (!divider.isRect()) {
        if (!divider.isHorizSwimlane()) {
          // Needs at least one segment. Widens right by text width + half line + half text size,
          // only past the current right edge. For example, width 40, line 2 and size 12 give 40 +
          // 1 + 6 = 47. Horizontal swimlanes are not widened.
          if ((divider.getDividerSegments().get(0).getX() + (width + (divider.getLineThickness() / 2) + (0.5 * size))) > x2) {
            x2 = x2 + width + (divider.getLineThickness() / 2) + (0.5 * size);
          }
        }
        if (!divider.isVertSwimlane()) {
          // Grows upward by 1.5 * size + half line, for example 18 + 1 = 19 for size 12 and line
          // 2. Vertical swimlanes do not grow upward.
          if (((divider.getDividerSegments().get(0).getY() - ((1.5 * size) + (divider.getLineThickness() / 2)))) < y1) {
            y1 = y1 - ((1.5 * size) + (divider.getLineThickness() / 2));
          }
        }

      }

    }

    return new Rectangle2D.Double(x1, y1, (x2 - x1), (y2 - y1));
  }

  /**
   * Metrics come from the default StyleContext, so no Graphics object is needed.
   */
  public FontMetrics getFontMetrics(final String name, final int style, final int size) {
    return StyleContext.getDefaultStyleContext().getFontMetrics(
        new Font(name, style, size));
  }

}
