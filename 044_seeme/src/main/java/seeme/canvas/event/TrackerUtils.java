package seeme.canvas.event;

import java.awt.geom.Point2D;

import seeme.commons.message.IMessage;
import seeme.controller.message.CreateSegmentLineMessage;
import seeme.controller.message.CreateVerticalSegmentLineMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.util.ModelUtils;
import seeme.system.SeeMeContextFactory;

public class TrackerUtils 
{
  public static void createSegment(IDocMouseEvent e, Controller controller) 
  {
    Point2D.Double r = e.getPoint();
    Point2D.Double p = controller.getGridController().griddifyPoint(r);

    Model aModel = e.getModel();

    // Middle or right click only creates lines inside a parent found by the vertical segment line
    // search.
    if (e.isButton2_Middle() || e.isButton3_Right()) {

      ElementSet set = ElementSet.getElementSet("VERTICALSEGMENTLINE");
      Element hitElement = ModelUtils.getHitVerticalSegmentLineParent(aModel, p, set);

      // -> create horizontal segment line in modifier box
      if (hitElement != null && ElementTypes.isBasicModifier(hitElement)) {
        // Offset is measured from the raw event y, not the gridded point p, unlike the other
        // branches.
        double distance = e.getY() - hitElement.getY();

        IMessage message = new CreateSegmentLineMessage(hitElement, distance);

        aModel.getMessageController().process(message);

        // UNDO erzeugen
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());

      }
      else if (hitElement != null) {
        // create new segment line
        double distance = p.getX() - hitElement.getX();

        IMessage message = new CreateVerticalSegmentLineMessage(hitElement, distance);

        aModel.getMessageController().process(message);

        // UNDO erzeugen
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());

      }
      else {
        controller.beep("no parent of vertical segment line hit.");
      }
    }
    else {

      // linksklick erzeugt vertikale oder horizontale trennlinien je nach
      // position

      ElementSet set = ElementSet.getElementSet("VERTICALSEGMENTLINE");
      Element hitElement = ModelUtils.getHitVerticalSegmentLineParent(aModel, p, set);

      // On a left click, modifier boxes get a vertical line; all other parents fall through to the
      // horizontal search.
      if (hitElement != null
          && (ElementTypes.isElementModifier(hitElement) || ElementTypes.isRelationModifier(hitElement) || ElementTypes
              .isBasicModifier(hitElement))) {
        // segment line creation on modifier boxes:
        double distance = p.getX() - hitElement.getX();

        IMessage message = new CreateVerticalSegmentLineMessage(hitElement, distance);

        aModel.getMessageController().process(message);

        // UNDO erzeugen
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);

      }
      else {
        // create new horizontal segment line
        hitElement = ModelUtils.getHitHorizontalSegmentLineParent(aModel, p, ElementSet
            .getElementSet("SEGMENTLINE"));

        if (hitElement != null) {

          double distance = p.getY() - hitElement.getY();

          // computed default offset for segment if its too near at parent
          // element
          if (distance < ModelUtils.getMinimalSegmentDistance())
            distance = ModelUtils.getMinimalSegmentDistance();

          // computed default offset for segment if its too near at parent
          // element
          if (hitElement.getY() + hitElement.getHeight() - p.getY() < ModelUtils.getMinimalSegmentDistance())
            distance = hitElement.getHeight() - ModelUtils.getMinimalSegmentDistance();

          // ---------------------------------------------------------------
          // there is enough space for the segment line inc. distance
          double moeglich = hitElement.enoughSpaceForSegment(distance);

          // A zero result from enoughSpaceForSegment means there is no room, and no message is
          // sent.
          if (moeglich != 0) {
            IMessage message = new CreateSegmentLineMessage(hitElement, distance);

            aModel.getMessageController().process(message);

            // UNDO erzeugen
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);

          }
          else {
            // not enough space for new segmentline
            controller.beep("not enough space for segment line.");
          }
        }
        else {
          controller.beep("no parent of horizontal segment line hit.");
        }
      }
    }
  } // end createSegment
}
