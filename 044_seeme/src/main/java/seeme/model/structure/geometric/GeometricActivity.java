/*
 * Draws an activity element as a rectangle with rounded corners; it keeps all the rectangle
 * geometry it extends and changes only how the outline path is built.
 */
package seeme.model.structure.geometric;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

public class GeometricActivity extends GeometricRectangle {

    private static final long serialVersionUID = 551378560959004736L;
    private static final Logger LOGGER = Logger.getLogger(GeometricActivity.class);

    /**
     * Breite des rechteckigen Bereichs eines Boogens
     */
    public static final int ARC_HORIZONTAL = 20;
    /**
     * Höhe des rechteckigen Bereichs eines Bogens
     */
    public static final int ARC_VERTICAL = 20;

    public GeometricActivity(Element aKompositum) {
        super(aKompositum);
    }

    @Override
    public GeneralPath getShape(Transformation t) {
        // Bounds are converted to view first, so the rounded rectangle is built directly in view
        // coordinates.
        Rectangle bounds = t.toView(getKompositum().getBounds());
        double zoomFaktor = t.getZoom();

        // Corner arcs are 20 model units wide and high, multiplied by the zoom; at zoom 2 each arc
        // spans 40 pixels, so the rounding stays in proportion to the box.
        Shape shape = new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, ARC_HORIZONTAL * zoomFaktor, ARC_VERTICAL * zoomFaktor);
        return new GeneralPath(shape);
    }

    @Override
    public GeneralPath getShape(Transformation t, Rectangle2D extbounds) {
        // Identical to the overload above except that the caller's bounds replace the element's
        // own bounds.
        Rectangle bounds = t.toView(extbounds);
        double zoomFaktor = t.getZoom();

        Shape shape = new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, ARC_HORIZONTAL * zoomFaktor, ARC_VERTICAL * zoomFaktor);
        return new GeneralPath(shape);
    }
}
