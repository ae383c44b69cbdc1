/*
 * Card placement helper for tables bound to an element. The card area is the element's bounds
 * minus the card stack's bounds, the element place finder searches that area for new positions,
 * and the element is reported as the target the cards belong to.
 */
package tordalor.brainstorming.controller;

import com.google.common.base.Optional;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.Element;

import tordalor.brainstorming.ICardStackAreaController;
import tordalor.brainstorming.canvas.DefaultSeeMeBrainstormingCardPositionSearchStrategy;

public class ElementCardControllerHelper extends CardControllerHelperBase {

    private ElementBrainTableController brainTableController;
    private ICardStackAreaController cardAreaController;

    public ElementCardControllerHelper(ElementBrainTableController brainTableController, ICardStackAreaController cardAreaController) {
        this.brainTableController = brainTableController;
        this.cardAreaController = cardAreaController;
    }

    @Override
    public Optional<Point2D> getCellPositionForNewCard(final Dimension2D cardCellSize) {
        Element element = brainTableController.getElement();
        Shape searchArea = getCardsArea();
        // A null position from the finder becomes an absent Optional.
        Point2D position = DefaultSeeMeBrainstormingCardPositionSearchStrategy.createElementPlaceFinder(searchArea, element).getNextCardPosition(cardCellSize);
        return Optional.fromNullable(position);
    }

    @Override
    public Shape getCardsArea() {
        // Uses the element's bounds directly, where the canvas helper uses the layout's card area.
        Rectangle2D bounds = brainTableController.getElement().getBounds();
        Rectangle2D cardStackBounds = cardAreaController.getCardStackBounds();
        return removeCardStackBounds(bounds, cardStackBounds);
    }

    @Override
    public Element getTargetElement() {
        return brainTableController.getElement();
    }
}
