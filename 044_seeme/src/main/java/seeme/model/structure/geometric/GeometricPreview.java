/*
 * Draws a preview element as an image taken from the model context's image cache, scaled by the
 * presentation's zoom factor and by the view zoom, on top of the comment balloon drawn by the
 * parent class. When the cache has no image for the element's URL, a fallback icon is used
 * instead; it is loaded once and shared by all previews. Close, zoom-in and zoom-out button
 * components live on the shared feedback layer. Each draw first removes them, then adds and paints
 * them again only while the element is selected and not transparent. The button fields stay null
 * until initMenu runs.
 */
package seeme.model.structure.geometric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.canvas.layer.feedback.PreviewButtonComponent;
import seeme.canvas.layer.feedback.PreviewCloseButtonComponent;
import seeme.canvas.layer.feedback.PreviewZoomButtonBiggerComponent;
import seeme.canvas.layer.feedback.PreviewZoomButtonSmallerComponent;
import seeme.canvas.tools.Transformation;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.profile.IProfile;
import seeme.commons.swing.SwingTools;
import seeme.model.ctx.ModelContext;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.PreviewContainer;
import seeme.model.structure.TextContainer;

public class GeometricPreview extends GeometricComment
{

   private static final long serialVersionUID = 3623008519098803777L;

   /**
    * Image file names handed to the three button components created in initMenu.
    */
   private final String CLOSE_IMG = "close-preview.png";

   private final String BIGGER_IMG = "oo7_bigger24x24dark.gif";

   private final String SMALLER_IMG = "oo7_smaller24x24dark.gif";

   /**
    * Static and transient: shared by every preview, not serialized, and loaded lazily the first
    * time a cached image is missing.
    */
   private transient static ImageIcon errorIcon = null;

   /**
    * Package-private and null until initMenu assigns them; drawMenu adds them to the feedback
    * layer, and hideMenu and delete remove them.
    */
   PreviewButtonComponent closeButtonComponent, zoomBiggerButtonComponent, zoomSmallerButtonComponent;

   public GeometricPreview(Element aKompositum)
   {
      super(aKompositum);
   }

   public void initMenu()
   {
      closeButtonComponent = new PreviewCloseButtonComponent(kompositum, CLOSE_IMG);
      zoomBiggerButtonComponent = new PreviewZoomButtonBiggerComponent(kompositum, BIGGER_IMG);
      zoomSmallerButtonComponent = new PreviewZoomButtonSmallerComponent(kompositum, SMALLER_IMG);
   }

   @Override
public void drawTransparent(Transformation aTransformation, Graphics2D aG2d, IProfile aProfile, int aAlphacomposite)
   {
      // The element must be a PreviewContainer, or the cast throws ClassCastException.
      PreviewContainer pc = (PreviewContainer) kompositum;
      // Removing the buttons on every draw means a preview that is no longer selected loses its
      // buttons on its next redraw; a selected one gets them back in the branch at the end.
      hideMenu();

      double zoomfactor = pc.getPresentation().getZoomfactor();
      Point2D pointnew = aTransformation.toView(new Point2D.Double(kompositum.getX(), kompositum.getY()));
      ModelContext context = ModelContextFactory.getContext();
      ImageIcon imgIcon = context.getImageCache().getFromImageCache(pc.getImageUrl());
      if (imgIcon == null)
      {
         if (errorIcon == null)
         {
            errorIcon = context.getResourceGrabber().getAnyIcon("fnf.jpg");
         }
         imgIcon = errorIcon;
      }
      // The model size follows the image's pixel size times the zoom factor. For example, a
      // 200x100 image at zoomfactor 1.5 gives a 300x150 element, and at view zoom 2 it is drawn
      // 600x300 pixels.
      kompositum.setWidth((imgIcon.getIconWidth() * zoomfactor));
      kompositum.setHeight((imgIcon.getIconHeight() * zoomfactor));
      double imagewidth = imgIcon.getIconWidth() * aTransformation.getZoom() * zoomfactor;
      double imageheight = imgIcon.getIconHeight() * aTransformation.getZoom() * zoomfactor;
      // Runs after the size is updated and before the image is drawn, so the image is painted over
      // whatever the parent draws.
      super.drawTransparent(aTransformation, aG2d, aProfile, aAlphacomposite);
      // The int casts truncate the view position and size toward zero; the rectangle below uses
      // the same values, so the outline matches the image.
      aG2d.drawImage(imgIcon.getImage(), (int) pointnew.getX(), (int) pointnew.getY(), (int) imagewidth, (int) imageheight, imgIcon
            .getImageObserver());
      aG2d.drawRect((int) pointnew.getX(), (int) pointnew.getY(), (int) imagewidth, (int) imageheight);
      if ((getKompositum().getModel().isInSelection(kompositum)) && (!kompositum.isTransparent()))
      {
         drawMenu(aTransformation, aG2d, aProfile, aAlphacomposite);
      }

   }

   protected void drawMenu(Transformation transformation, Graphics2D g2D, IProfile profile, int alphaComposite)
   {
      CanvasLayer<LayerComponent> feedbackLayer = FeedbackLayerFactory.getFeedbackLayer();
      feedbackLayer.addLayerComponent(closeButtonComponent);
      feedbackLayer.addLayerComponent(zoomBiggerButtonComponent);
      feedbackLayer.addLayerComponent(zoomSmallerButtonComponent);
      feedbackLayer.paint(g2D, transformation);
   }

   /**
    * Draws the balloon as the element's shape, filled and then outlined with a darker variant of
    * the container's background colour. Both colours pass through the profile and are made
    * transparent by alphaComposite.
    */
   @Override
protected void drawBalloon(Transformation transformation, Graphics2D g2D, IProfile profile, int alphaComposite)
   {
      TextContainer tc = (TextContainer) getKompositum();

      g2D.setStroke(getStandardStroke(transformation, profile));

      Color backgroundColor = tc.getBackgroundColor();

      g2D.setPaint(profile.getElementPaint(makeTransparent(backgroundColor, alphaComposite), transformation, kompositum));
      g2D.setColor(Color.LIGHT_GRAY);
      Shape s = getShape(transformation);
      // Tagged graphics also receive the element with the fill, so an export can tie the shape to
      // it.
      if (g2D instanceof ITaggedGraphics2D)
      {
         ITaggedGraphics2D tagged = (ITaggedGraphics2D) g2D;
         tagged.fill(s, kompositum);
      }
      else
      {
         g2D.fill(s);
      }
      g2D.setPaint(profile.getElementBorderColor(makeTransparent(SwingTools.darker(backgroundColor, 90), alphaComposite), kompositum));
      g2D.draw(s);
   }

   @Override
public void delete()
   {
      // Hiding the menu first keeps the buttons from staying on the shared feedback layer after
      // the element is deleted.
      hideMenu();
      super.delete();
   }

   public void hideMenu()
   {
      FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(closeButtonComponent);
      FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(zoomBiggerButtonComponent);
      FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(zoomSmallerButtonComponent);
   }

}
