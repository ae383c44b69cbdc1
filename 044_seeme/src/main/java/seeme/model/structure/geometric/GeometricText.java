package seeme.model.structure.geometric;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.profile.DecorationStep;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * Geometry of a text container: the text lines are drawn into the bounds with the container's font
 * and alignment; a container formatted on its own shows its background colour.
 */
public class GeometricText extends GeometricRectangle
{
   private static final long serialVersionUID = -2847061534263702180L;

   private static final Logger LOGGER = Logger.getLogger(GeometricText.class);

   /** Space between the text and the bounds, in model units. */
   private static final double TEXT_MARGIN = 2.0;

   public GeometricText(Element aKompositum)
   {
      super(aKompositum);
      LOGGER.debug("created.");
   }

   @Override
   public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite)
   {
      TextContainer tc = (TextContainer) getKompositum();
      profile.drawDecoration(g2D, tc, transformation, DecorationStep.BEFORE);
      // The background is filled only for a container formatted on its own that has a background
      // colour.
      if (tc.isFormatIndependent() && tc.getBackgroundColor() != null)
      {
         g2D.setPaint(makeTransparent(tc.getBackgroundColor(), alphacomposite));
         g2D.fill(transformation.toView2D(tc.getBounds()));
      }
      profile.drawDecoration(g2D, tc, transformation, DecorationStep.MIDDLE);
      // Transparency is applied first; the profile may then replace the text colour.
      g2D.setPaint(profile.getTextColor(makeTransparent(tc.getTextColor(), alphacomposite), tc));
      drawMultilineText(transformation, g2D, profile, tc, true);
      // Knobs are drawn after the text so that the text does not cover them.
      drawResizeKnobs(transformation, g2D, profile);
      profile.drawDecoration(g2D, tc, transformation, DecorationStep.AFTER);
   }

   /**
    * Draws the lines of the container's visible text with the paint set on g2D, one below the
    * other, left, centred or right aligned in the bounds (font alignment 0, 1, 2).
    * 
    * @param clipToBounds if true, nothing is drawn outside the container's bounds
    */
   protected void drawMultilineText(Transformation transformation, Graphics2D g2D, IProfile profile, TextContainer tc,
                                    boolean clipToBounds)
   {
      Font font = tc.getFont();
      // The profile may change the size in model units (e.g. to keep it constant on the screen);
      // the zoom is applied afterwards.
      double size = profile.getTextSize(font.getSize2D(), transformation, tc) * transformation.getZoom();
      font = font.deriveFont((float) size);
      g2D.setFont(font);
      // Metrics come from the derived font so that widths and heights match the zoomed text.
      FontMetrics fm = g2D.getFontMetrics(font);

      Rectangle2D.Double bounds = transformation.toView2D(tc.getBounds());
      double margin = TEXT_MARGIN * transformation.getZoom();
      // clip() intersects with the current clip, so the old clip is kept to restore it afterwards.
      Shape oldClip = g2D.getClip();
      if (clipToBounds)
      {
         g2D.clip(bounds);
      }

      // The limit -1 keeps trailing empty lines: "a\n" gives ["a", ""], and the empty last line
      // still takes up a line height.
      String[] lines = tc.getVisibleText().split("\n", -1);
      // The first baseline sits one ascent below the top margin.
      double y = bounds.y + margin + fm.getAscent();
      for (String line : lines)
      {
         double lineWidth = fm.stringWidth(line);
         double x;
         switch (tc.getFontAlignment())
         {
         case 1:
            // Centring ignores the margin; a line wider than the bounds starts left of them.
            x = bounds.x + (bounds.width - lineWidth) / 2;
            break;
         case 2:
            x = bounds.x + bounds.width - margin - lineWidth;
            break;
         // Any alignment value other than 1 or 2 aligns left.
         default:
            x = bounds.x + margin;
            break;
         }
         if (g2D instanceof ITaggedGraphics2D)
         {
            ((ITaggedGraphics2D) g2D).drawString(line, (float) x, (float) y, tc);
         }
         else
         {
            g2D.drawString(line, (float) x, (float) y);
         }
         y += fm.getHeight();
      }
      // The clip is restored only when it was changed.
      if (clipToBounds)
      {
         g2D.setClip(oldClip);
      }
   }
}
