/*
 * Gives a relation waypoint a fixed-size box, read from the model defaults at construction,
 * centred on the top-left corner of the element's bounds. Hit and containment tests use that box.
 * Drawing fills and outlines it only when the profile paints selections and the element is
 * selected, with a colour that depends on whether its depth is odd or even. Feedback drawing does
 * nothing, and anchor, alignment, resize-knob and start/end queries return null or 0. getShape
 * gives a zero-length path at the element's position.
 */
package seeme.model.structure.geometric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;

public class GeometricRelationPoint extends GeometricRectangle
{

   private static final long serialVersionUID = -866118955278134574L;

   private static final Logger LOGGER = Logger.getLogger(GeometricRelationPoint.class);

   /**
    * Box size in model units; it does not follow the element's own width and height.
    */
   protected double width, height;

   public GeometricRelationPoint(Element aKompositum)
   {
      super(aKompositum);
      // The defaults are read once here, so a later change to WidthOfWAYPOINT or HeightOfWAYPOINT
      // does not affect points that already exist.
      Defaults d = getKompositum().getModel().getDefaults();
      width = d.getDouble("WidthOfWAYPOINT");
      height = d.getDouble("HeightOfWAYPOINT");
      LOGGER.debug("created");
   }

   /**
    * Centres the box on the bounds' corner. For example, bounds at (100,50) with width 8 and
    * height 6 give (96,47,8,6).
    */
   protected Rectangle2D.Double getBounds_Double()
   {
      Rectangle2D bounds = getKompositum().getBounds();
      return new Rectangle2D.Double(bounds.getX() - width / 2, bounds.getY() - height / 2, width, height);
   }

   @Override
public void drawRelationFeedback(Point2D punkt, Transformation transformation, Graphics2D g2D)
   {
   }

   @Override
public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D)
   {
   }

   @Override
protected void drawFeedback(Transformation transformation, Graphics2D g2D)
   {
   }

   @Override
public AnchorPoint2D getAnchorPoint(Point2D punkt)
   {
      return null;
   }

   @Override
public Point2D.Double getAlignmentPointPosition(int alignmentPointNo)
   {
      return null;
   }

   @Override
public AnchorPoint2D getAnchorPoint(double alpha)
   {
      return null;
   }

   @Override
public int whichAlignmentPoint(Point2D punkt)
   {
      return 0;
   }

   @Override
public Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex)
   {
      return null;
   }

   @Override
public int whichResizeKnob(Point2D punkt)
   {
      return 0;
   }

   @Override
public boolean contains(Point2D punkt)
   {
      return getBounds_Double().contains(punkt);
   }

   @Override
public boolean contains(Rectangle2D rechteck)
   {
      return getBounds_Double().contains(rechteck);
   }

   /**
    * Grows the box by BORDER_THICKNESS in each dimension, half on each side, so clicks on the
    * drawn border also count as hits, not only clicks inside the box.
    */
   @Override
public boolean isHit(Point2D punkt)
   {
      Rectangle2D.Double bounds = getBounds_Double();
      bounds.x -= BORDER_THICKNESS / 2;
      bounds.y -= BORDER_THICKNESS / 2;
      bounds.width += BORDER_THICKNESS;
      bounds.height += BORDER_THICKNESS;
      return bounds.contains(punkt);
   }

   @Override
public Point2D.Double getStartPoint(double hoehe)
   {
      return null;
   }

   @Override
public Point2D.Double getEndPoint(double hoehe)
   {
      return null;
   }

   @Override
public void drawTransparent(seeme.canvas.tools.Transformation transformation, Graphics2D g2D, IProfile profile,
                              int alphacomposite)
   {
      // Unselected points, and points whose selection the profile does not paint, draw nothing at
      // all.
      if (profile.isSelectionPainted(kompositum) && getKompositum().getModel().isInSelection(getKompositum()))
      {
         Rectangle2D.Double rect = transformation.toView2D(getBounds_Double());
         g2D.setStroke(getStandardStroke(transformation, profile));
         Color col;
         // Odd depths lighten red and green by 50; even depths raise blue by 100. Color throws
         // IllegalArgumentException above 255, so SCHEME_COLOR's red and green must stay at most
         // 205 and its blue at most 155.
         if (getKompositum().getDepth() % 2 == 1)
         {
            col = new Color(SCHEME_COLOR.getRed() + 50, SCHEME_COLOR.getGreen() + 50, SCHEME_COLOR.getBlue());
         }
         else
         {
            col = new Color(SCHEME_COLOR.getRed(), SCHEME_COLOR.getGreen(), SCHEME_COLOR.getBlue() + 100);
         }
         g2D.setPaint(makeTransparent(col, alphacomposite));
         g2D.fill(rect);
         g2D.setStroke(getStandardStroke(transformation, profile));
         g2D.draw(rect);
      }

   }

   /**
    * The path is a single point in view space, not the box, so anything that uses the shape sees
    * only the element's position.
    */
   @Override
public GeneralPath getShape(seeme.canvas.tools.Transformation transformation)
   {
      GeneralPath gp = new GeneralPath();
      gp.moveTo((float) kompositum.getX(), (float) kompositum.getY());
      gp.lineTo((float) kompositum.getX(), (float) kompositum.getY());
      gp.closePath();
      return transformation.toView(gp);
   }

   @Override
public GeneralPath getShape(seeme.canvas.tools.Transformation transformation, Rectangle2D extbounds)
   {
      // extbounds is ignored and a warning is logged on every call; the path matches the
      // one-argument getShape.
      LOGGER.warn("getShape mit bounds: nicht implementiert");
      GeneralPath gp = new GeneralPath();
      gp.moveTo((float) kompositum.getX(), (float) kompositum.getY());
      gp.lineTo((float) kompositum.getX(), (float) kompositum.getY());
      gp.closePath();
      return transformation.toView(gp);
   }

}
