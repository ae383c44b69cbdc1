/*
 * Card placement helper for tables on the canvas. The free area for cards is the layout's card
 * area minus the card stack's bounds, and the canvas place finder searches that area against the
 * current model for new card positions.
 */
package tordalor.brainstorming.controller;

import com.google.common.base.Optional;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.Model;

import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.ICardStackAreaController;
import tordalor.brainstorming.canvas.DefaultSeeMeBrainstormingCardPositionSearchStrategy;

public class CanvasCardControllerHelper extends CardControllerHelperBase {

    private CanvasBrainTableController brainTableController;
    private ICardStackAreaController cardAreaController;

    public CanvasCardControllerHelper(CanvasBrainTableController brainTableController, ICardStackAreaController cardAreaController) {
        this.brainTableController = brainTableController;
        this.cardAreaController = cardAreaController;
    }

    @Override
    public Optional<Point2D> getCellPositionForNewCard(final Dimension2D cardCellSize) {
        // A null position from the finder becomes an absent Optional.
        Shape searchArea = getCardsArea();
        Model model = brainTableController.getSeeMeModel().getModel();
        Point2D position = DefaultSeeMeBrainstormingCardPositionSearchStrategy.createCanvasPlaceFinder(searchArea, model).getNextCardPosition(cardCellSize);
        return Optional.fromNullable(position);
    }

    @Override
    public Shape getCardsArea() {
        IBrainTableLayout layout = brainTableController.getBrainTableLayout();
        // Uses the table layout's card area rather than any element's bounds.
        Rectangle2D bounds = layout.getCardAreaBounds();
        Rectangle2D cardStackBounds = cardAreaController.getCardStackBounds();
        return removeCardStackBounds(bounds, cardStackBounds);
    }
}
