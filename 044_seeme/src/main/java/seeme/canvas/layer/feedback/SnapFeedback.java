package seeme.canvas.layer.feedback;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.WayPointMoveTracker;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.gui.snap.SnapComponent;
import seeme.gui.snap.SnapPoint;
import seeme.gui.snap.SnapRay;

/**
 * Shows a place a way point snaps to while it is moved with snapping: a snap point as a small
 * circle of its range, a snap ray as a thin line. When the tracker selects a position by clicking,
 * a click on the feedback puts the way point onto the snap place.
 */
public class SnapFeedback extends LayerComponent {

    private static final long serialVersionUID = -3015127101745823447L;

    private static final Color COLOR = new Color(0, 160, 0);

    /**
     * the length of a drawn ray in document units
     */
    private static final double RAY_LENGTH = 20000;

    private final SnapComponent component;

    private final WayPointMoveTracker tracker;

    private SnapFeedback(SnapComponent component, WayPointMoveTracker tracker) {
        this.component = component;
        this.tracker = tracker;
        // The bounds are those of the snap component.
        setRect(component.getBounds());
    }

    /**
     * @param component the place to show
     * @param tracker the tracker moving the way point
     * @return the feedback, or null for a kind of snap component that cannot be shown
     */
    public static SnapFeedback createSnapFeedback(SnapComponent component, WayPointMoveTracker tracker) {
        // Only snap points and snap rays can be drawn, so callers must handle null.
        if (component instanceof SnapPoint || component instanceof SnapRay) {
            return new SnapFeedback(component, tracker);
        }
        return null;
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        g.setColor(COLOR);
        g.setStroke(new BasicStroke(1f));
        if (component instanceof SnapPoint) {
            SnapPoint p = (SnapPoint) component;
            // At least 2 document units, so a point with range 0 still gets a visible circle.
            double r = Math.max(p.getRange(), 2);
            Rectangle rect = trans.toView(new Rectangle2D.Double(p.x - r, p.y - r, 2 * r, 2 * r));
            g.drawOval(rect.x, rect.y, rect.width, rect.height);
        } else {
            SnapRay ray = (SnapRay) component;
            // a ray runs from its start point in one direction
            Point2D to = ray.getPoint(RAY_LENGTH);
            // If the ray gives no point at +RAY_LENGTH, the opposite sign is tried. If neither
            // gives one, nothing is drawn.
            if (to == null) {
                to = ray.getPoint(-RAY_LENGTH);
            }
            if (to != null) {
                g.draw(new Line2D.Double(trans.toView2D(ray.getStartPoint()), trans.toView2D(to)));
            }
        }
    }

    @Override
    public boolean isHit(Point2D point) {
        // Hit testing asks the snap component, not the drawn bounds.
        return component.snap(point);
    }

    /**
     * In click mode the click is taken here and places the way point.
     */
    @Override
    public boolean isPermeable() {
        return !tracker.isClickable();
    }

    @Override
    public void mouseClicked(IDocMouseEvent event) {
        if (tracker.isClickable()) {
            // The way point is placed at the point the snap component gives for the clicked
            // position.
            tracker.setWayPointPosition(component.getPoint(event.getPoint()), event);
        }
    }
}
