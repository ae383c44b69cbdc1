package seeme.canvas.event;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.controller.message.IMessageFactory;
import seeme.model.structure.Model;

/**
 * Reacts on mouse events on the canvas by tracking the corresponding actions
 * on the model.
 * <p>
 * The events passed to all mouse related methods carry document coordinates.
 */
public abstract class Tracker
{
   final private static Logger LOGGER = Logger.getLogger(Tracker.class);

   protected static final boolean SUPPORT_AUTOSCROLL = true;

   private Controller itsController;


   /**
    * Constructor for Tracker.
    */
   protected Tracker(Controller aController)
   {
      itsController = aController;
   }


   /**
    * Invoked when the mouse button has been clicked (pressed and released) on
    * the component.
    * 
    * @param e
    */
   public void mouseClicked(IDocMouseEvent e)
   {
      LOGGER.debug("ignore: " + e);
   }


   /**
    * Invoked when a mouse button has been pressed on the component.
    * 
    * @param e
    */
   public void mousePressed(IDocMouseEvent e)
   {
      LOGGER.debug("ignore: " + e);
   }


   /**
    * Invoked when a mouse button has been released on the component.
    * 
    * @param e
    */
   public void mouseReleased(IDocMouseEvent e)
   {
      LOGGER.debug("ignore: " + e);
   }


   /**
    * Invoked when the mouse enters the component.
    * 
    * @param e
    */
   public void mouseEntered(IDocMouseEvent e)
   {
   }


   /**
    * Invoked when the mouse exits the component.
    * 
    * @param e
    */
   public void mouseExited(IDocMouseEvent e)
   {
   }


   /**
    * Invoked when a mouse button is pressed on the component and then dragged.
    * 
    * @param e
    */
   public void mouseDragged(IDocMouseEvent e)
   {
      LOGGER.debug("ignore: " + e);
   }


   /**
    * Invoked when the mouse has been moved on the component (with no
    * buttons down).
    * 
    * @param e
    */
   public void mouseMoved(IDocMouseEvent e)
   {
      LOGGER.debug("ignore: " + e);
   }


   public boolean showSBCLT = true;


   /**
    * Implements the auto-scroll. The auto-scroll is performed, if the event was
    * recognized outside the visible rectangle of the window.
    * 
    * @param e
    */
   protected void autoScroll(IDocMouseEvent e)
   {
      Canvas view = e.getCanvas();
      if (view == null)
      {
         return;
      }
      if (!view.supportsAutoScroll())
      {
         return;
      }

      Rectangle visRec = view.getVisibleRect();
      // Nothing scrolls while the untransformed mouse point is still inside the visible window
      // area.
      if (visRec.contains(e.getOriginalPoint()))
      {
         return;
      }

      Point2D.Double deltaP = new Point2D.Double();

      Point eventP = e.getOriginalPoint();

      // The step is scaled by the zoom so the document distance shrinks as zoom grows, e.g. STEP
      // 15 at zoom 2 gives -7 (int truncation); at zoom 0.5 it gives -30.
      int step = (int) (-STEP / view.getZoom());

      // view x coord scroll
      boolean moved = false;
      // Left or right and top or bottom are tested independently, so a point outside a corner
      // scrolls diagonally in one call.
      if (eventP.x < visRec.getMinX())
      {
         deltaP.x += step;
         moved = true;
      }
      else if (eventP.x > visRec.getMaxX())
      {
         deltaP.x -= step;
         moved = true;
      }

      // view y coord scroll
      if (eventP.y < visRec.getMinY())
      {
         deltaP.y += step;
         moved = true;
      }
      else if (eventP.y > visRec.getMaxY())
      {
         deltaP.y -= step;
         moved = true;
      }

      if (moved)
      {
         // Called only when some axis changed, so an event exactly on the rectangle border moves
         // nothing.
         view.moveViewCenter(deltaP);
      }
   }


   public void destroy()
   {
   }


   public void abort()
   {
   }


   /**
    * Flag that indicates that parallel processing is not allowed. If this
    * Tracker is installed and has a lock, no other Tracker is allowed to
    * install and sync-related operations should be cancelled.
    * <p>
    * The default is false.
    * 
    * @return
    */
   public boolean isHardLocked()
   {
      return false;
   }


   /**
    * Returns the gridController.
    * 
    * @return GridController
    */
   protected GridController getGridController()
   {
      return getController().getGridController();
   }


   /**
    * Returns the messageFactory.
    * 
    * @return IMessageFactory
    */
   protected IMessageFactory getMessageFactory(Model aModel)
   {
      return aModel.getMessageFactory();
   }


   /**
    * Returns the controller.
    * 
    * @return Controller
    */
   protected Controller getController()
   {
      return itsController;
   }

   /**
    * Base auto-scroll distance in view units before dividing by the zoom.
    */
   protected static final double STEP = 15; // for auto-scroll
}
