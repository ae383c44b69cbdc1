package seeme.canvas.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * The zoom circle: a ring around a centre point (document coordinates); dragging along the ring
 * zooms around the centre (see the zooming circle tool tracker). Radius and ring width are in
 * view coordinates, so the circle keeps its size on screen; the current zoom is shown inside.
 */
public class ZoomCircleTool extends LayerComponent {

    private static final long serialVersionUID = 2937287151417470385L;

    private static final int RADIUS = 80;

    private static final int MOVING_WIDTH = 20;

    private final Point2D.Double centerPoint;

    private boolean shallBeDrawn = false;

    private double currentZoomFactor;

    /**
     * @param center the centre in document coordinates
     * @param zoom the current zoom factor
     */
    public ZoomCircleTool(Point2D.Double center, double zoom) {
        // Copied, so later changes to the caller's point do not move the circle. getCenterPoint
        // also hands out a copy.
        centerPoint = new Point2D.Double(center.x, center.y);
        currentZoomFactor = zoom;
        // The bounds are only the centre point, with no extent. The ring's size is in view pixels,
        // so it cannot be given in document bounds.
        setRect(center.x, center.y, 0, 0);
    }

    public Point2D.Double getCenterPoint() {
        return new Point2D.Double(centerPoint.x, centerPoint.y);
    }

    /**
     * @return the radius of the ring in view coordinates
     */
    public int getRadius() {
        return RADIUS;
    }

    /**
     * @return half the width of the ring in view coordinates
     */
    public int getMovingWidth() {
        return MOVING_WIDTH;
    }

    public void setShallBeDrawn(boolean shallBeDrawn) {
        this.shallBeDrawn = shallBeDrawn;
    }

    public void setCurrentZoomFactor(double zoom) {
        currentZoomFactor = zoom;
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        if (!shallBeDrawn) {
            return;
        }
        Point c = trans.toView(centerPoint);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(120, 160, 255, 90));
        // The stroke is centred on the radius, so it covers the band from RADIUS - MOVING_WIDTH to
        // RADIUS + MOVING_WIDTH (60 to 100 px). This is the area where dragging zooms.
        g.setStroke(new BasicStroke(2 * MOVING_WIDTH));
        g.drawOval(c.x - RADIUS, c.y - RADIUS, 2 * RADIUS, 2 * RADIUS);
        g.setColor(new Color(40, 70, 160));
        g.setStroke(new BasicStroke(1f));
        // The thin outer and inner borders of that band, at radius 100 and radius 60.
        g.drawOval(c.x - RADIUS - MOVING_WIDTH, c.y - RADIUS - MOVING_WIDTH, 2 * (RADIUS + MOVING_WIDTH),
                2 * (RADIUS + MOVING_WIDTH));
        g.drawOval(c.x - RADIUS + MOVING_WIDTH, c.y - RADIUS + MOVING_WIDTH, 2 * (RADIUS - MOVING_WIDTH),
                2 * (RADIUS - MOVING_WIDTH));
        // For example, a zoom factor of 1.5 is shown as "150 %".
        String text = Math.round(currentZoomFactor * 100) + " %";
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        // Half the text width is subtracted to centre it horizontally. The +5 sets the baseline
        // just below the centre.
        g.drawString(text, c.x - g.getFontMetrics().stringWidth(text) / 2, c.y + 5);
    }

    @Override
    public boolean isPermeable() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by identity, not by the rectangle as in Rectangle2D, so two circles at the
        // same centre are not equal.
        return this == obj;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
