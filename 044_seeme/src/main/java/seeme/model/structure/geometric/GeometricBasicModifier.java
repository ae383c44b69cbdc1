/*
 * Gives a modifier element a six-sided outline: a rectangle whose left and right sides are
 * replaced by a vertex at mid-height, inset horizontally by myC = min(height / 4, width / 3).
 * convertRect builds that hexagon from a bounds rectangle. getAnchorPoint(Point2D) and
 * getPointOnOutline cast a ray from the centre of the bounds through a given point and take where
 * it crosses one of the six edges. getStartPoint and getEndPoint follow the same slanted left and
 * right edges in double precision. Colour depth, the view shape and angle-based anchor points are
 * passed on to the inherited modifier helpers.
 */
package seeme.model.structure.geometric;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.geo.GraphicUtilities;
import seeme.model.structure.Element;

public class GeometricBasicModifier extends GeometricRectangle {
    private static final long serialVersionUID = -5301023019256607271L;

    private final static Logger LOGGER = Logger
            .getLogger(GeometricBasicModifier.class);

    public GeometricBasicModifier(Element aKompositum) {
        super(aKompositum);
    }

    @Override
    public int getColorDepth() {
        return getModifierColorDepth();
    }

    @Override
    public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
        // nothing to do here.
    }

    /**
     * Returns the point on the left slanted edge at vertical offset d from the top. The inset newx
     * falls linearly from myC at d = 0 to 0 at d = h / 2, then rises back to myC at d = h.
     * Example: x = y = 0, w = 60, h = 40 give myC = 10, and d = 10 gives |10 - 5| = 5, so (5, 10),
     * which lies on the edge from (0, 20) to (10, 0). A height of 0 makes myC = 0 and turns 0 / 0
     * into NaN instead of throwing.
     */
    @Override
    public Point2D.Double getStartPoint(double d) {
        double w = getKompositum().getWidth();
        double h = getKompositum().getHeight();
        double x = getKompositum().getX();
        double y = getKompositum().getY();

        double myC = Math.min(h / 4, w / 3);

        double newx = Math.abs(myC - 2 * myC * d / h);
        Point2D.Double position = new Point2D.Double(x + newx, y + d);
        return (position);
    }

    /**
     * Mirror of getStartPoint on the right slanted edge: the same inset is subtracted from the
     * right side x + w, so the example above with d = 10 gives (55, 10).
     */
    @Override
    public Point2D.Double getEndPoint(double d) {
        double w = getKompositum().getWidth();
        double h = getKompositum().getHeight();
        double x = getKompositum().getX();
        double y = getKompositum().getY();

        double myC = Math.min(h / 4, w / 3);

        double newx = Math.abs(myC - 2 * myC * d / h);
        Point2D.Double position = new Point2D.Double(x + w - newx, y + d);
        return (position);
    }


    /**
     * Setzt das übergebene Double-Rechteck in ein Polygon um
     * 
     * @param bounds
     *          Das zu konvertierende Rechteck
     * @return Polygon
     */
    private Polygon convertRect(Rectangle2D.Double bounds) {

        // Coordinates are truncated to int first, and myC is then computed with integer division.
        // Bounds (0, 0, 60, 40) give myC = min(10, 20) = 10, but a height of 10 gives 10 / 4 = 2,
        // not 2.5.
        Rectangle rect = new Rectangle((int) bounds.getX(), (int) bounds.getY(),
                (int) bounds.getWidth(), (int) bounds.getHeight());

        double myC = Math.min(rect.height / 4, rect.width / 3);

        double x1 = rect.x + myC;
        double x2 = rect.x + rect.width - myC;

        // Vertices run left-middle, top-left, top-right, right-middle, bottom-right, bottom-left,
        // which is clockwise in screen coordinates where y grows downward. For the bounds above
        // this yields (0,20), (10,0), (50,0), (60,20), (50,40) and (10,40).
        int[] xValues = {rect.x,
                (int) x1,
                (int) x2,
                rect.x + rect.width,
                (int) x2,
                (int) x1};

        int[] yValues = {rect.y + (rect.height / 2),
                rect.y,
                rect.y,
                rect.y + (rect.height / 2),
                rect.y + rect.height,
                rect.y + rect.height};
        return (new Polygon(xValues, yValues, xValues.length));
    }

    /**
     * Berechnet einen Verankerungspunkt auf dem Rand des Modifiers
     * 
     * @param punkt
     *        Der Punkt, von dem aus der Anker gezogen wird.
     * @return Verankerungspunkt
     */
    @Override
    public AnchorPoint2D getAnchorPoint(Point2D punkt) {
        // Schnittpunkt
        Point2D sp = null;

        // Erst die innere Grenze des Elements untersuchen.
        Rectangle2D.Double bounds = getKompositum().getBounds();
        // The hexagon of the bounds shrunk by half the border thickness on every side marks the
        // interior, and a point inside it is returned unchanged as its own anchor.
        bounds.x += (BORDER_THICKNESS / 2);
        bounds.y += (BORDER_THICKNESS / 2);
        bounds.width -= BORDER_THICKNESS;
        bounds.height -= BORDER_THICKNESS;
        if (convertRect(bounds).contains(punkt)) {
            // Der Punkt liegt innerhalb der inneren Grenze
            return (new AnchorPoint2D(punkt));
        }

        // Nun die äußere Grenze untersuchen
        bounds = getKompositum().getBounds();
        // The bounds are fetched again and grown by half the border thickness per side. A point
        // outside this outer hexagon is only logged: sp stays null and the point itself is
        // returned at the end.
        bounds.x -= (BORDER_THICKNESS / 2);
        bounds.y -= (BORDER_THICKNESS / 2);
        bounds.width += BORDER_THICKNESS;
        bounds.height += BORDER_THICKNESS;

        if (!convertRect(bounds).contains(punkt)) {
            LOGGER.warn("GeometricComponentOfAnchorpoint:"
                            + "Fehler beim Versucheinen Verankerungspunkt auf dem Rand" +
                            " des Modifierszu berechnen. Der übergebene Punkt liegt nicht" +
                            " innerhalb der äußeren Grenze. Bitte vorher mit isBorderHit() oder " +
                            "contains() prüfen.");

        } else {

            // Der Punkt liegt auf dem Rand: Schnittpunkt der Halbgeraden vom
            // Mittelpunkt durch den Punkt mit dem Umriss berechnen.

            convertRect(bounds);
            // The intersection is taken against the hexagon of the unmodified bounds, so the
            // anchor lands on the drawn outline rather than on the inner or outer border line.
            bounds = getKompositum().getBounds();
            Polygon polyorig = convertRect(bounds);

            // Achtung: Benötigt die Punkte im Uhrzeigersinn geordnet!

            // Anzahl der Eckpunkte
            int divi = 6;

            // Mittelpunkt bestimmen
            Point2D mp = new Point2D.Double(bounds.x + bounds.width / 2.0, bounds.y
                    + bounds.height / 2.0);

            // Edge i runs to vertex (i + 1) % 6, so i = 5 closes the outline back to vertex 0.
            // When the ray matches more than one edge, the last match in loop order is kept.
            for (int i = 0; i < divi; i++) {
                if (GraphicUtilities.halflineIntersectsWay(new Point2D.Double(
                        polyorig.xpoints[i], polyorig.ypoints[i]), new Point2D.Double(
                        polyorig.xpoints[(i + 1) % divi], polyorig.ypoints[(i + 1) % divi]),
                        mp, punkt)) {
                    // Schnittpunkt bestimmen
                    sp = GraphicUtilities
                            .wayHalflineIntersection(new Point2D.Double(polyorig.xpoints[i],
                                    polyorig.ypoints[i]), new Point2D.Double(
                                    polyorig.xpoints[(i + 1) % divi],
                                    polyorig.ypoints[(i + 1) % divi]), mp, punkt);
                }
            }
        }

        // If no edge was crossed, the given point itself becomes the anchor.
        if (sp != null)
            return (new AnchorPoint2D(sp));
        else
            return (new AnchorPoint2D(punkt));
    }

    /**
     * Berechnet einen Punkt auf dem Umriss des Modifiers
     * 
     * @param punkt
     *          Der Punkt, von dem aus der Anker gezogen wird.
     * @return Verankerungspunkt
     */
    public AnchorPoint2D getPointOnOutline(Point2D.Double punkt) {
        // Schnittpunkt
        Point2D sp = null;

        // Schnittpunkt der Halbgeraden vom Mittelpunkt durch den Punkt mit dem
        // Umriss berechnen.

        Rectangle2D.Double bounds = getKompositum().getBounds();
        // Unlike getAnchorPoint(Point2D), no inner or outer border test is made here: the ray from
        // the centre through punkt is intersected with the hexagon of the current bounds wherever
        // punkt lies.
        Polygon polyorig = convertRect(bounds);

        // Achtung: Benötigt die Punkte im Uhrzeigersinn geordnet!

        // Anzahl der Eckpunkte
        int divi = 6;

        // Mittelpunkt bestimmen
        Point2D mp = new Point2D.Double(bounds.x + bounds.width / 2.0, bounds.y
                + bounds.height / 2.0);

        for (int i = 0; i < divi; i++) {
            if (GraphicUtilities.halflineIntersectsWay(new Point2D.Double(
                    polyorig.xpoints[i], polyorig.ypoints[i]), new Point2D.Double(
                    polyorig.xpoints[(i + 1) % divi], polyorig.ypoints[(i + 1) % divi]),
                    mp, punkt)) {
                // Schnittpunkt bestimmen
                sp = GraphicUtilities
                        .wayHalflineIntersection(new Point2D.Double(polyorig.xpoints[i],
                                polyorig.ypoints[i]), new Point2D.Double(
                                polyorig.xpoints[(i + 1) % divi],
                                polyorig.ypoints[(i + 1) % divi]), mp, punkt);

            }
        }

        if (sp != null)
            return (new AnchorPoint2D(sp));
        else
            return (new AnchorPoint2D(punkt));
    }

    @Override
    public GeneralPath getShape(Transformation transformation) {
        return (getModifierShape(transformation));
    }

    @Override
    public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {
        return (getModifierShape(transformation, extbounds));
    }

    /**
     * Angle-based anchoring goes to the inherited modifier helper, not to the hexagon ray casting
     * that point-based anchoring uses.
     */
    @Override
    public AnchorPoint2D getAnchorPoint(double alpha) {
        return (getModifierAnchorPoint(alpha));
    }
}
