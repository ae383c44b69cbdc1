package seeme.canvas.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * The trace of the mouse (document coordinates) while a gesture or a scribble is drawn; shown on
 * the feedback layer as a line and, for gestures, mapped onto a pattern for recognition.
 */
public class MouseTrace extends LayerComponent {

    private static final long serialVersionUID = 1682201740806802235L;

    private final List<Point2D.Double> trace = new ArrayList<Point2D.Double>();

    private Color currentColor = Color.GRAY;

    /**
     * Appends the point; the bounds of the component grow to cover it.
     */
    public void addPoint(Point2D.Double p) {
        // The point is copied, so later changes to the caller's object do not move the trace.
        Point2D.Double point = new Point2D.Double(p.x, p.y);
        // The first point starts the bounds as an empty rectangle at that point, so whatever
        // rectangle the component held before is not joined into the bounds.
        if (trace.isEmpty()) {
            setRect(point.x, point.y, 0, 0);
        } else {
            add(point);
        }
        trace.add(point);
    }

    public List<Point2D.Double> getTrace() {
        // This is the live list, so callers see points added later and can change it.
        return trace;
    }

    public void setCurrentColor(Color color) {
        currentColor = color;
    }

    public Color getCurrentColor() {
        return currentColor;
    }

    /**
     * @return the width of the drawn line in pixels
     */
    protected float getLineWidth() {
        return 1.5f;
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        // Fewer than two points give no line segment, so nothing is drawn.
        if (trace.size() < 2) {
            return;
        }
        GeneralPath path = new GeneralPath();
        // Points are mapped to view coordinates on every paint, so the line follows panning and
        // zooming.
        Point2D.Double first = trans.toView2D(trace.get(0));
        path.moveTo((float) first.x, (float) first.y);
        for (int i = 1; i < trace.size(); i++) {
            Point2D.Double p = trans.toView2D(trace.get(i));
            path.lineTo((float) p.x, (float) p.y);
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(currentColor);
        g.setStroke(new BasicStroke(getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(path);
    }

    @Override
    public boolean isPermeable() {
        return true;
    }

    /**
     * Traces are distinct objects even when they cover the same rectangle.
     */
    @Override
    public boolean equals(Object obj) {
        // Identity equality keeps two traces over the same rectangle apart in collections.
        return this == obj;
    }

    @Override
    public int hashCode() {
        // This must stay identity based to match equals.
        return System.identityHashCode(this);
    }
}
