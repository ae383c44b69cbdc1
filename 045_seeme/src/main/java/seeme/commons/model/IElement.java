package seeme.commons.model;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.List;

/**
 * Interface for all elements.
 * 
 */
public interface IElement extends Serializable {


    /**
     * Must return the name of a registered {@link IElementPainter} that knows how to paint
     * this element.
     * 
     * @return Returns the painter id of this element
     */
    String getType();


    /**
     * Gets the upper left x-coordinate.
     * 
     * @return the x-coordinate
     */
    double getX();


    /**
     * Returns the width of this element's expression. The resulting width might be less
     * than the element's total width since the expressions might not cover the complete
     * element shape!
     * 
     * @return the width of the expression
     */
    double getWidth();


    /**
     * Gets the upper left y-coordinate.
     * 
     * @return the y-coordinate
     */
    double getY();


    /**
     * Returns the height of this element's expression. The resulting height might be less
     * than the element's total height since the expressions might not cover the complete
     * element shape!
     * 
     * @return the height of the expression
     */
    double getHeight();


    /**
     * Returns the persistance ID of the object.
     * 
     * @return the persistance ID
     */
    Long getID();


    /**
     * Gets the color depth where the lower this value is the more back the element is.
     * 
     * @return the actual color depth
     */
    int getColorDepth();


    /**
     * Weather the element is transparent or not
     * 
     * @return True if it is transparent, otherwise false.
     */
    boolean isTransparent();


    /**
     * Gets the parent to which the element belongs to or null if it is a TopLevelElement
     * 
     * @return Returns the parent element or null if this is a top level element.
     */
    IElement getParent();


    /**
     * Return the absolut position of the element
     * 
     * @return the position point
     */
    Point2D.Double getPosition();


    /**
     * Return the absolute depth in the document hierarchy.
     * 
     * @return the absolute depth
     */
    int getDepth();


    /**
     * Returns always the same uuid for this element.
     * 
     * @return the uuid
     */
    String getUUID();


    /**
     * Gets the root of all relations of this element if there is any. Please note that
     * relations can have relations and backlinks can be established for several kinds of
     * recursion so be aware of this while handling the relations.
     * 
     * @return the root of this element's relations
     */
    List<? extends IRelation> getRelations();

}
