package seeme.canvas.layer.feedback;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

/**
 * A rubber-band rectangle on the feedback layer, spanned from a start corner to a second corner
 * (document coordinates); its own bounds are the spanned rectangle.
 */
public class RectangularFeedback extends LayerComponent {

    private static final long serialVersionUID = 4410651843003913591L;

    private static final Color COLOR = new Color(0, 0, 255);

    /**
     * Dashed line: 4 px drawn, 3 px gap.
     */
    private static final BasicStroke STROKE = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
            new float[] { 4f, 3f }, 0f);

    private final Point2D.Double startCorner = new Point2D.Double();

    /**
     * Starts the rectangle at the point with no extent and shows it on the feedback layer.
     */
    public void start(Point2D.Double p) {
        // setLocation copies the coordinates, so later changes to p do not move the start corner.
        startCorner.setLocation(p);
        setRect(p.x, p.y, 0, 0);
        FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(this);
    }

    /**
     * Spans the rectangle from the start corner to the point, in any direction.
     */
    public void setSecondCorner(Point2D.Double p) {
        // setFrameFromDiagonal keeps width and height non-negative. Start (10,10) and p (4,20)
        // give (4,10,6,10).
        setFrameFromDiagonal(startCorner, p);
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    /**
     * Removes the rectangle from the feedback layer.
     */
    public void stop() {
        FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(this);
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        // The rectangle is converted at paint time, so it follows zooming and scrolling of the
        // view.
        Rectangle rect = trans.toView(this);
        g.setColor(COLOR);
        g.setStroke(STROKE);
        g.drawRect(rect.x, rect.y, rect.width, rect.height);
    }

    @Override
    public boolean isPermeable() {
        return true;
    }
}
