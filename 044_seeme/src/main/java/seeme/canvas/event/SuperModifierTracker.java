/*
 * Creates an empty basic modifier where the mouse is pressed, and highlights any relation or basic
 * element under the cursor while the mouse moves. The creation coordinates are snapped to the
 * grid, and the model's message controller builds the element from a CreateBasicModifierMessage.
 * mouseOver holds the element whose feedback is drawn now. That feedback is drawn and cancelled
 * with the view's transformation and graphics, both captured in the constructor.
 */
package seeme.canvas.event;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.controller.message.CreateBasicModifierMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Tracker for element modification...
 */
class SuperModifierTracker extends ElementCreationTracker
{
   final private static Logger LOGGER = Logger.getLogger(SuperModifierTracker.class);

   protected Transformation transformation;

   protected Graphics2D g2D;

   Element mouseOver;


   SuperModifierTracker(Controller aController)
   {
      super(aController);

      transformation = aController.getView().getTransformation();
      g2D = aController.getView().getGraphics();

      aController.setCanvasCursor(8);

      LOGGER.debug("created.");
   }


   @Override
   protected Element createElement(IDocMouseEvent e)
   {
      Element newElement = null;
      // Snaps the underlying mouse event to the grid before its coordinates are read below.
      getController().getGridController().griddifyMouseEvent(e.getMouseEvent());

      // create EMPTY modifier:
      double x = e.getX();
      double y = e.getY();

      CreateBasicModifierMessage message = new CreateBasicModifierMessage(x, y);
      getController().getModel().getMessageController().process(message);
      newElement = message.getCreatedElement();

      return newElement;
   }


   @Override
   public void mouseMoved(IDocMouseEvent e)
   {
      Element elem = getController().getModel().getElementOnTarget(e.getX(), e.getY());
      if (elem != null)
      {
         if (elem != mouseOver)
         {
            if (mouseOver != null)
            {
               mouseOver.cancelFeedback(transformation, g2D);
            }

            // Only relations and basic elements get hover feedback.
            if (ElementTypes.isRelation(elem) || ElementTypes.isBasicElement(elem))
            {
               mouseOver = elem;
               mouseOver.drawRelationFeedback(e.getPoint(), transformation, g2D);
            }
         }
      }
      else
      {
         // mouse is not over any element
         if (mouseOver != null)
         {
            mouseOver.cancelFeedback(transformation, g2D);
         }

         mouseOver = null;
      }
   }


   @Override
   public void mousePressed(IDocMouseEvent e)
   {
      if (mouseOver != null)
      {
         // The hover highlight is removed and forgotten before the superclass handles the press.
         mouseOver.cancelFeedback(transformation, g2D);
      }
      mouseOver = null;
      super.mousePressed(e);
   }
}
