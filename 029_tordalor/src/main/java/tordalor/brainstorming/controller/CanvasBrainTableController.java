/*
 * Brain table lying directly on the canvas: its cards are the basic model elements whose bounds
 * the table's component contains, and a full move shifts those elements by the same offset as the
 * table. Growth through grow only widens the component, rounding its size up, and every finished
 * move marks the current model changed and repaints the frame.
 */
package tordalor.brainstorming.controller;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashSet;

import seeme.commons.geo.DoubleDimension2D;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.ISeeMeBrainstormingTopic;
import tordalor.brainstorming.canvas.BrainTableLayerComponent;
import tordalor.brainstorming.impl.SeeMeBrainstormingTopic;

public class CanvasBrainTableController extends BrainTableController {

    public CanvasBrainTableController(Rectangle2D area, SeeMeBrainstormingTopic topic, SeeMeModel seeMeModel, ICardAreaController cardAreaController, IBrainTableLayout layout, ISeeMeBrainstormingService service) {
        super(area, topic, seeMeModel, cardAreaController, layout, service);
        // Topics that are ISeeMeBrainstormingTopic are given the layer component as their table
        // bounds; other topics are left unchanged.
        if (topic instanceof ISeeMeBrainstormingTopic) {
            ISeeMeBrainstormingTopic bp = (ISeeMeBrainstormingTopic) topic;
            bp.setBrainTableBounds(getBrainTableLayerComponent());
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * tordalor.brainstorming.controller.BrainTableController#calculateGrowDimension
     * (java.awt.geom.Dimension2D)
     */
    @Override
    protected Dimension2D calculateGrowDimension(final Dimension2D size) {
        // The height is dropped, so a request of 40 by 30 grows by 40 by 0.
        return new DoubleDimension2D(size.getWidth(), 0);
    }

    /*
     * (non-Javadoc)
     * @see
     * tordalor.brainstorming.controller.BrainTableController#performGrow(java.
     * awt.geom.Dimension2D)
     */
    @Override
    protected void performGrow(final Dimension2D size) {
        BrainTableLayerComponent lc = getBrainTableLayerComponent();
        // Keeps the top-left corner and rounds the new size up: a width of 120.3 grown by 40
        // becomes 161.
        lc.setFrame(new Point2D.Double(lc.getX(), lc.getY()), new DoubleDimension2D(Math.ceil(lc.getWidth() + size.getWidth()), Math.ceil(lc.getHeight() + size.getHeight())));
    }

    /*
     * (non-Javadoc)
     * @see
     * tordalor.brainstorming.controller.BrainTableController#moveCards(int, int)
     */
    @Override
    protected void moveCards(int dx, int dy) {
        BrainTableLayerComponent lc = getBrainTableLayerComponent();
        // The containment test uses the frame before it moves, because the base move calls
        // moveCards before setFrame. Elements are gathered first and moved in a second pass.
        Collection<Element> tomove = new HashSet<>();
        for (Element elem : getSeeMeModel().getModel().getAllElements()) {
            if (ElementTypes.isBasicElement(elem) && lc.contains(elem.getBounds())) {
                tomove.add(elem);
            }
        }

        for (Element elem : tomove) {
            elem.move(dx, dy);
        }
    }

    @Override
    protected void finishedMove() {
        super.finishedMove();
        // Runs after every move, with or without cards.
        SeeMeContextFactory.getContext().getSeeMeProjectManager().currentModelChanged();
        SeeMeContextFactory.getContext().getSeeMeFrame().repaint();
    }
}
