/*
 * Declares what every geometric form of a model element must do. It builds its outline as a path
 * in view coordinates through a Transformation, and draws itself along with its selection, embed
 * and relation feedback. It also answers hit and containment tests and finds anchor and alignment
 * points on its outline. The implementations shown derive all of this from the bounds, position
 * and size of the element they wrap, reached through getKompositum().
 */
package seeme.model.structure.geometric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.profile.IProfile;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;

/**
 * Interface für eine geometrische Repräsentation
 */

public interface Geometric {

    /**
     * Thickness of an element's border in model units; points this close to the outline count as
     * hits on the border.
     */
    float BORDER_THICKNESS = 4.0f;

    /**
     * Default colour of element borders, before the profile is asked.
     */
    Color BORDER_COLOR = Color.BLACK;

    /**
     * The implementations shown build this path from the wrapped element's own bounds or position
     * and return it already converted to view coordinates by the given transformation.
     */
    GeneralPath getShape(Transformation transformation);

    void draw(Transformation transformation, Graphics2D g2D,
                     IProfile profile);

    void drawRelationFeedback(Point2D punkt, Transformation transformation,
                                     Graphics2D g2D);

    void drawEmbedFeedback(Transformation transformation,
                                  Graphics2D g2D);

    void drawSelectFeedback(Transformation transformation, Graphics2D g2D);

    AnchorPoint2D getAnchorPoint(Point2D referenzPunkt);

    AnchorPoint2D getAnchorPoint(double parameterPosition);

    int whichAlignmentSide(Point2D referenzPunkt);

    Point2D.Double getAlignmentPointPosition(int alignmentPointIndex);

    int whichAlignmentPoint(Point2D referenzPunkt);

    /**
     * Returns the index of the resize knob under the point; the mousehole implementation answers 0
     * for every point.
     */
    int whichResizeKnob(Point2D mousePosition);

    boolean contains(Point2D referenzPunkt);

    boolean contains(Rectangle2D r);

    boolean contains(Element kompositum);

    boolean intersects(Rectangle2D r);

    boolean isHit(Point2D punkt);

    Point2D.Double getStartPoint(double thickness);

    Point2D.Double getEndPoint(double thickness);

    void cancelFeedback(Transformation transformation,
                               Graphics2D g2D);

    double getAnchorSpace(AnchorPoint anchorPoint,
                                 int patternlinePositionIndex);

    double getAnchorAngle(Point2D positionPoint);

    Point2D.Double getAnchorCompanion(AnchorPoint anchorPoint);

    void delete();

    Point2D.Double getPointOnOutline(Point2D mittelpunkt, Point2D startPunkt);

    double getOrthogonalOutlineAngle(Point2D startPunkt);

    boolean isBorderHit(Point2D punkt);

    boolean ellipseIntersect(Rectangle2D rect);

    int whichAlignmentSideCut(Point2D testPoint,
                                     Point2D otherGeoCenter);

    boolean isTransparent();

    void setTransparent(boolean b);

    /**
     * In the implementations shown, alphacomposite is passed to makeTransparent for each colour
     * painted, so one value controls the translucency of the whole drawing.
     */
    void drawTransparent(Transformation transformation, Graphics2D g2,
                                IProfile profile, int alphacomposite);

    int getColorDepth();

    Collection<Point2D.Double> getIntersectionPointsWithRectangle(
            Rectangle rectangle);

    /**
     * Same contract as getShape(Transformation), with the extra bounds as input; the
     * rounded-rectangle implementation builds its outline from these bounds instead of the
     * element's own.
     */
    GeneralPath getShape(Transformation transformation, Rectangle2D extnbounds);

}
