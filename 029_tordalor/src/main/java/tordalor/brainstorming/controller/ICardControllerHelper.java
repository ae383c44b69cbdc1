package tordalor.brainstorming.controller;

import com.google.common.base.Optional;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

import seeme.model.structure.Element;

/**
 * Finds places for new cards in a table's card area.
 */
public interface ICardControllerHelper {
    /**
     * Absent when the card area has no free cell of cardCellSize.
     */
    Optional<Point2D> getCellPositionForNewCard(final Dimension2D cardCellSize);

    Shape getCardsArea();

    /**
     * Returns the element to which the cards of this controller are
     * subordinated
     * 
     * @return {@link Element} instance or <tt>null</tt> if none exists.
     */
    Element getTargetElement();
}
