/*
 * Brain table bound to a model element. The table's frame is derived from the element's bounds
 * through the layout, the element's id is stored on the topic, and moving the table never moves
 * cards. After each move the element is placed at the origin of the layout's card area, and
 * growing enlarges the element by width only, then derives the frame again and repaints.
 */
package tordalor.brainstorming.controller;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.commons.geo.DoubleDimension2D;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;

import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;
import tordalor.brainstorming.impl.SeeMeBrainstormingTopic;

public class ElementBrainTableController extends BrainTableController {
    private final Element element;

    public ElementBrainTableController(Element element, SeeMeBrainstormingTopic topic, SeeMeModel seeMeModel, ICardAreaController cardAreaController, IBrainTableLayout layout, ISeeMeBrainstormingService service) {
        // The initial frame is the element's bounds; setCardsFrame below replaces it with the
        // bounds the layout derives from them.
        super(element.getBounds(), topic, seeMeModel, null, layout, service);
        this.element = element;
        setCardsFrame(element.getBounds());
        // Linked once the element is set, as the card area controller places the stored cards on it.
        setCardAreaController(cardAreaController);
        if (topic instanceof ISeeMeBrainstormingTopic) {
            ISeeMeBrainstormingTopic bp = (ISeeMeBrainstormingTopic) topic;
            bp.setTargetElementId(element.getUUID());
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * tordalor.brainstorming.controller.BrainTableController#moveCards(int, int)
     */
    @Override
    protected void moveCards(int dx, int dy) {
        // empty
    }

    @Override
    protected void finishedMove() {
        // Places the element at the top-left corner of the layout's card area bounds.
        Rectangle2D cardSpaceBounds = this.getBrainTableLayout().getCardAreaBounds();
        double x = cardSpaceBounds.getX();
        double y = cardSpaceBounds.getY();
        Point2D.Double pos = new Point2D.Double(x, y);
        this.element.setPosition(pos);
    }

    /*
     * (non-Javadoc)
     * @see
     * tordalor.brainstorming.controller.BrainTableController#calculateGrowDimension
     * (java.awt.geom.Dimension2D)
     */
    @Override
    protected Dimension2D calculateGrowDimension(final Dimension2D size) {
        // As on the canvas, the height is dropped, so 40 by 30 becomes 40 by 0.
        return new DoubleDimension2D(size.getWidth(), 0.0d);
    }

    /*
     * (non-Javadoc)
     * @see
     * tordalor.brainstorming.controller.BrainTableController#performGrow(java.
     * awt.geom.Dimension2D)
     */
    @Override
    protected void performGrow(final Dimension2D size) {
        // The element is resized first so that updateLayout derives the new frame from the
        // enlarged bounds; the model then repaints the area of the component's bounds.
        element.setHeight(element.getHeight() + size.getHeight());
        element.setWidth(element.getWidth() + size.getWidth());
        updateLayout();
        element.getModel().repaint(this.getBrainTableLayerComponent().getBounds());
    }

    public void updateLayout() {
        // Derives the table frame again from the element's current bounds, which also posts a
        // resized event.
        setCardsFrame(element.getBounds());
    }

    public Element getElement() {
        return element;
    }

}
