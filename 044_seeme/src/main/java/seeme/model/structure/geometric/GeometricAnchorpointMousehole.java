/*
 * Handles the geometry of an anchor point's inner mousehole: an arrow-like rectangle centred on
 * the element's position and rotated by its angle. getShape builds the path in model space, shifts
 * it back by half its width when drawSpecified holds, rotates it and converts it to view.
 * getRelationConnectionPoint applies the matching shift and rotation to a single point, so the
 * relation always meets the midpoint of the arrow's rear edge. Resize handling is reduced to a
 * zero-size knob rectangle and index 0.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;

public class GeometricAnchorpointMousehole extends GeometricRectangle {

    private static final long serialVersionUID = -6577526067351943095L;
    private static final Logger LOGGER = Logger.getLogger(GeometricAnchorpointMousehole.class);
    /**
     * Durch diesen Wert wird die Verlängerung des Pfeils
     * zur Relation hin beschrieben.
     */
    protected static final double RELATION_END_AURA = 2;
    /**
     * Die Breite des Pfeilkopfs
     */
    protected static final double ARROW_HEAD_WIDTH = 10;
    /**
     * Durch diesen Wert wird die Verlängerung des Pfeils
     * von der Tiefe des Pfeilkopfes her beschrieben.
     */
    protected static final double ARROW_HEAD_LENGTH = 0;

    public GeometricAnchorpointMousehole(InnerMouseholeOfAnchorpoint aKompositum) {
        super(aKompositum);
    }

    @Override
    public GeneralPath getShape(Transformation transformation) {

        Point2D.Double centerPoint = new Point2D.Double(getKompositum().getX(), getKompositum().getY());
        double angle = ((InnerMouseholeOfAnchorpoint) getKompositum()).getAngle();
        // The body is the element's width by height, centred on its position, in model
        // coordinates.
        Rectangle2D arrowBody = new Rectangle2D.Double(centerPoint.getX() - getKompositum().getWidth() / 2, centerPoint.getY() - getKompositum().getHeight() / 2, getKompositum().getWidth(), getKompositum().getHeight());
        // The supplement has zero width, so the two pieces appended below are vertical lines as
        // tall as the body (height truncated to int). The first sits on the right edge, and the
        // second is moved left by the full width onto the left edge; neither adds area.
        Rectangle arrowHeadSupplement = new Rectangle(0, 0, 0, (int) getKompositum().getHeight());
        GeneralPath arrowHeadSupplementPath = new GeneralPath(AffineTransform.getTranslateInstance(arrowBody.getX() + arrowBody.getWidth(), arrowBody.getY() + arrowBody.getHeight() / 2 - arrowHeadSupplement.getHeight() / 2).createTransformedShape(arrowHeadSupplement));
        GeneralPath path = new GeneralPath(arrowBody);
        path.append(arrowHeadSupplementPath, false);
        arrowHeadSupplementPath = new GeneralPath(AffineTransform.getTranslateInstance(-getKompositum().getWidth() - arrowHeadSupplement.getWidth(), 0).createTransformedShape(arrowHeadSupplementPath));
        path.append(arrowHeadSupplementPath, false);
        // When drawSpecified holds, the whole arrow moves back by half its width
        // (ARROW_HEAD_LENGTH is 0), so its front edge lands on the element's position. Example:
        // width 20 centred at x=100 spans 90–110 and moves to 80–100.
        if (drawSpecified()) {
            path = new GeneralPath(AffineTransform.getTranslateInstance(-(getKompositum().getWidth() / 2 + ARROW_HEAD_LENGTH), 0).createTransformedShape(path));
        }
        // The rotation turns around the element's position, so the shift above becomes a move
        // along the arrow's direction.
        AffineTransform rotation = AffineTransform.getRotateInstance(angle, centerPoint.getX(), centerPoint.getY());
        path = new GeneralPath(rotation.createTransformedShape(path));

        // The cast requires that the transformation return a GeneralPath for a GeneralPath input.
        path = (GeneralPath) transformation.toView(path);

        return path;
    }

    /**
     * Maps a centre point to the relation's attachment point, the midpoint of the arrow's rear
     * edge. Without specification the point moves back half the width; with it, a full width,
     * matching the shape's extra shift. Example: width 20, angle 0, centre (100,50) gives (90,50),
     * or (80,50) when specified.
     */
    public Point2D.Double getRelationConnectionPoint(Point2D.Double centerPoint) {
        double angle = ((InnerMouseholeOfAnchorpoint) getKompositum()).getAngle();
        // A zero-length line lets the single point go through the same AffineTransform and path
        // steps as the shape.
        GeneralPath path = new GeneralPath(new Line2D.Double(centerPoint.getX(), centerPoint.getY(), centerPoint.getX(), centerPoint.getY()));
        if (drawSpecified()) {
            path = new GeneralPath(AffineTransform.getTranslateInstance(-(getKompositum().getWidth() + ARROW_HEAD_LENGTH), 0).createTransformedShape(path));
        } else {
            path = new GeneralPath(AffineTransform.getTranslateInstance(-(getKompositum().getWidth() / 2 + ARROW_HEAD_LENGTH), 0).createTransformedShape(path));
        }
        AffineTransform rotation = AffineTransform.getRotateInstance(angle, centerPoint.getX(), centerPoint.getY());
        // The iterator applies the rotation, so the first move-to segment carries the transformed
        // point.
        PathIterator pathIterator = path.getPathIterator(rotation);
        double[] points = new double[6];
        if (!pathIterator.isDone() && pathIterator.currentSegment(points) == PathIterator.SEG_MOVETO) {
            double x = points[0];
            double y = points[1];
            return new Point2D.Double(x, y);
        } else {
            LOGGER.error("Fehler: GeometricAnchorpointMousehole.getRelationConnectionPoint(): pathIterator liefert unerwartetes Format!");
            return null;
        }
    }

    /**
     * Liefert true, wenn der Ankerpunkt spezifiziert ist, seine Relation unsichtbar ist
     * und sein sichtbarer Parent sein Parent ist; dann wird das Mousehole verschoben.
     * @return true, falls das Mousehole verschoben werden muss.
     */
    protected boolean drawSpecified() {
        // The element's parent is cast to AnchorPoint, so a mousehole must sit directly inside an
        // anchor point.
        AnchorPoint thisAnchorPoint = (AnchorPoint) getKompositum().getParent();
        // The non-short-circuit & evaluates all three conditions every time.
        boolean returnValue = thisAnchorPoint.isSpecified() & !thisAnchorPoint.getRelation().isVisible() & thisAnchorPoint.getVisibleParent() == thisAnchorPoint.getParent();
        return returnValue;
    }

    /**
     * Liefert unabhängig vom Index ein Rechteck der Größe 0
     * an der linken oberen Ecke der Bounds.
     */
    @Override
    public Rectangle2D.Double getResizeKnobRectangle(int i) {
        Rectangle2D.Double bounds = getKompositum().getBounds();
        Point2D.Double position = new Point2D.Double(bounds.x, bounds.y);
        Rectangle2D.Double resizeKnobRect = new Rectangle2D.Double(position.x, position.y, 0, 0);
        return resizeKnobRect;
    }

    @Override
    public int whichResizeKnob(Point2D punkt) {
        return 0;
    }

    @Override
    public boolean contains(Rectangle2D r) {
        // Tests containment against the rotated arrow outline built with Transformation.IDENTITY,
        // not against the axis-aligned bounds.
        return getShape(Transformation.IDENTITY).contains(r);
    }

    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
        Shape shape = getShape(transformation);
        // Two zoom-scaled strokes, 3 then 2 units wide, in light grey then grey, give a two-tone
        // outline. The fill in the element's first background colour comes last, and all three use
        // the given alpha.
        g2D.setStroke(new BasicStroke((float) (3 * transformation.getZoom()), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2D.setPaint(makeTransparent(Color.lightGray, alphacomposite));
        g2D.draw(shape);
        g2D.setStroke(new BasicStroke((float) (2 * transformation.getZoom()), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2D.setPaint(makeTransparent(Color.gray, alphacomposite));
        g2D.draw(shape);
        g2D.setPaint(makeTransparent(kompositum.getBgColor1(), alphacomposite));
        g2D.fill(shape);
    }

    @Override
    public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {

        // Builds the same arrow as getShape(Transformation), from the element's own position, size
        // and angle.
        Point2D.Double centerPoint = new Point2D.Double(getKompositum().getX(), getKompositum().getY());
        double angle = ((InnerMouseholeOfAnchorpoint) getKompositum()).getAngle();
        Rectangle2D arrowBody = new Rectangle2D.Double(centerPoint.getX() - getKompositum().getWidth() / 2, centerPoint.getY() - getKompositum().getHeight() / 2, getKompositum().getWidth(), getKompositum().getHeight());
        Rectangle arrowHeadSupplement = new Rectangle(0, 0, 0, (int) getKompositum().getHeight());
        GeneralPath arrowHeadSupplementPath = new GeneralPath(AffineTransform.getTranslateInstance(arrowBody.getX() + arrowBody.getWidth(), arrowBody.getY() + arrowBody.getHeight() / 2 - arrowHeadSupplement.getHeight() / 2).createTransformedShape(arrowHeadSupplement));
        GeneralPath path = new GeneralPath(arrowBody);
        path.append(arrowHeadSupplementPath, false);
        arrowHeadSupplementPath = new GeneralPath(AffineTransform.getTranslateInstance(-getKompositum().getWidth() - arrowHeadSupplement.getWidth(), 0).createTransformedShape(arrowHeadSupplementPath));
        path.append(arrowHeadSupplementPath, false);
        if (drawSpecified()) {
            path = new GeneralPath(AffineTransform.getTranslateInstance(-(getKompositum().getWidth() / 2 + ARROW_HEAD_LENGTH), 0).createTransformedShape(path));
        }
        AffineTransform rotation = AffineTransform.getRotateInstance(angle, centerPoint.getX(), centerPoint.getY());
        path = new GeneralPath(rotation.createTransformedShape(path));

        path = (GeneralPath) transformation.toView(path);

        return path;
    }
}
