package seeme.commons.model;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;

/**
 * This interface represents a document model. All objects drawn upon the canvas must be
 * objects accessible from this model.
 * 
 */
public interface IModel {

    /**
     * Returns the name of this model.
     * 
     * @return the name
     */
    String getName();


    /**
     * This method draws the actual model to the given graphics object.
     * 
     * @param aGraphics2D to draw to
     * @param aTransform is the actual transformation of the canvas with given hierarchy reduce
     * @param aProfile the unselected or selected profile
     * @param aClipBounds the clip bounds
     */
    void draw(Graphics2D aGraphics2D, Transformation aTransform, IProfile aProfile, Rectangle aClipBounds);


    /**
     * Returns the whole model bounds.
     * 
     * @return the calculated bounds
     */
    Rectangle2D.Double getBounds();

}
