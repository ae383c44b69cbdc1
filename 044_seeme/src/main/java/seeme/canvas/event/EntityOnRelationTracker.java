package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * This tracker deals with the creation of entitiesOnRelation.
 */
public class EntityOnRelationTracker extends ElementCreationTracker
{

    /**
     * The Logger for this class.
     */
    private static final Logger LOGGER = Logger.getLogger(EntityOnRelationTracker.class);

    /**
     * The relation under the mouse which currently shows feedback.
     */
    private Element mouseOver;

    /**
     * Creates a EntityOnRelationTracker, which is able to create a new 
     * entitiyOnRelation when clicking on a relation.
     *
     * @param controller the controller, govering this EntityOnRelationTracker.
     */
    EntityOnRelationTracker(Controller controller)
    {
        super(controller);
        LOGGER.debug("created.");
    }
    /**
     * Creates the parameterless EntityOnRelation
     * 
     * @param e the mouse event causing the creation.
     * @return the created element.
     */
    @Override
    protected Element createElement(IDocMouseEvent e)
    {
        // This returns null when no relation was hit or the relation already has an
        // EntityOnRelation, so no element is created.
        Element element = null;
        // Wurde auf ein Relationship geklickt?
        Element hitElement = e.getModel().getElementOnTarget(e.getX(), e.getY());
        if (hitElement != null)
        {
            if (ElementTypes.isRelation(hitElement))
            {
                // Falls bereits ein EntityOnRelation bei der Relation ist, machen wir nichts
                List<Element> childs = hitElement.getChilds();
                boolean hasEntity = false;
                // The loop does not stop at the first match. One EntityOnRelation child is enough
                // to block creation.
                for (int i = 0; i <= childs.size() - 1; i++)
                {
                    Element child = childs.get(i);
                    if (ElementTypes.isEntityOnRelation(child))
                    {
                        hasEntity = true;
                    }
                }
                if (!hasEntity)
                {
                    // The position is snapped to the nearest grid cell corner or to a point where
                    // the relation crosses the cell, so it stays on the relation.
                    Point2D.Double p = getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);
                    IElementCreationMessage message = getMessageFactory(e.getModel()).createCreateEntityOnRelationMessage(hitElement, p.getX(), p.getY());
                    e.getModel().getMessageController().process(message);
                    element = message.getCreatedElement();
                }
            }
        }
        return element;
    }


    /**
     * Shows feedback on the relation under the mouse and removes it
     * from the previously highlighted one.
     */
    @Override
    public void mouseMoved(IDocMouseEvent e) {
        // Feedback is only redrawn when the element under the mouse changes, not on every move.
        Element el = e.getModel().getElementOnTarget(e.getX(), e.getY());
        if (el != null) {
            if (el != mouseOver) {
                if (mouseOver != null) {
                    mouseOver.cancelFeedback(e.getCanvas().getTransformation(), e.getCanvas().getGraphics());
                }
                // If the mouse moves onto a non-relation, the old feedback is cancelled but
                // mouseOver keeps the old relation until the mouse reaches empty space or a
                // relation.
                if (ElementTypes.isRelation(el)) {
                    mouseOver = el;
                    mouseOver.drawRelationFeedback(e.getPoint(), e.getCanvas().getTransformation(), e.getCanvas().getGraphics());
                }
            }
        }
        else {
            if (mouseOver != null) {
                mouseOver.cancelFeedback(e.getCanvas().getTransformation(), e.getCanvas().getGraphics());
            }
            mouseOver = null;
        }
    }

    /**
     * Removes any relation feedback when the mouse is pressed.
     */
    @Override
    public void mousePressed(IDocMouseEvent e) {
        if (mouseOver != null) {
            mouseOver.cancelFeedback(e.getCanvas().getTransformation(), e.getCanvas().getGraphics());
        }
        mouseOver = null;
    }
}
