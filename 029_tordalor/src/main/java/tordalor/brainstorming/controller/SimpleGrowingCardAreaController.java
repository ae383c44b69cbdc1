package tordalor.brainstorming.controller;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.canvas.DefaultSeeMeBrainstormingCardPositionSearchStrategy;

/**
 * {@link ICardAreaController} implementation that tries to create a new location for a card in a
 * single strategy or otherwise enlarges the available space as required.
 */
public class SimpleGrowingCardAreaController extends CardAreaControllerBase {

    public Point2D getPositionForNewCard(Dimension2D size) {
        // A fresh finder is built on each lookup because it captures the card area bounds at
        // creation, so one made before grow would search the old, smaller area.
        DefaultSeeMeBrainstormingCardPositionSearchStrategy finder = createCardPlaceFinder();
        Point2D result = finder.getNextCardPosition(size);
        // A null result means no free spot of the given size exists within the current bounds.
        if (result != null) {
            return result;
        } else {
            // grow the table to accomodate the card and retry
            getBrainTableController().grow(size);
            // look again with new bounds
            finder = createCardPlaceFinder();
            // Searching again after grow uses the enlarged bounds; this second attempt is the last
            // search made.
            result = finder.getNextCardPosition(size);
            if (result != null) {
                return result;
            } else {
                // If even the grown area has no free spot, the card is placed at the top-left
                // corner of the card area, so this method never returns null from here.
                IBrainTableLayout layout = getBrainTableController().getBrainTableLayout();
                Rectangle2D bounds = layout.getCardAreaBounds();
                return new Point2D.Double(bounds.getX(), bounds.getY());
            }
        }
    }

    /**
     * Creates a {@link DefaultSeeMeBrainstormingCardPositionSearchStrategy} instance that is able
     * to find a suitable position within the supplied bounds.
     * 
     * @return An instance of {@link DefaultSeeMeBrainstormingCardPositionSearchStrategy}
     *         dependentent on the kind of target type this controller is assiciated to.
     */
    private DefaultSeeMeBrainstormingCardPositionSearchStrategy createCardPlaceFinder() {
        // The finder kind depends on the controller type: canvas tables search the model's card
        // area, element tables search the element's own bounds.
        BrainTableController tc = getBrainTableController();
        if (tc instanceof CanvasBrainTableController) {
            CanvasBrainTableController bt = (CanvasBrainTableController) tc;
            IBrainTableLayout layout = bt.getBrainTableLayout();
            Rectangle2D bounds = layout.getCardAreaBounds();
            return DefaultSeeMeBrainstormingCardPositionSearchStrategy.createCanvasPlaceFinder(
                    bounds, bt.getSeeMeModel().getModel());
        } else if (tc instanceof ElementBrainTableController) {
            ElementBrainTableController ebt = (ElementBrainTableController) tc;
            return DefaultSeeMeBrainstormingCardPositionSearchStrategy.createElementPlaceFinder(
                    ebt.getElement().getBounds(), ebt.getElement());
        } else {
            // Any other controller type yields null, and getPositionForNewCard would then fail
            // when it calls getNextCardPosition on it.
            return null;
        }
    }
}
