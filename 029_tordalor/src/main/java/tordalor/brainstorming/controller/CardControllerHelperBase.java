/*
 * Shared helper base that cuts the card stack's rectangle out of a card area and by default
 * reports no target element.
 */
package tordalor.brainstorming.controller;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.Element;

abstract class CardControllerHelperBase implements ICardControllerHelper {
    protected Shape removeCardStackBounds(Rectangle2D rect, Rectangle2D cardStackBounds) {
        // Without overlap the rectangle itself is returned; otherwise the result is an Area that
        // may not be rectangular.
        if (!rect.intersects(cardStackBounds))
            return rect;
        Area shape = new Area(rect);
        shape.subtract(new Area(cardStackBounds));
        return shape;
    }

    @Override
    public Element getTargetElement() {
        return null;
    }
}
