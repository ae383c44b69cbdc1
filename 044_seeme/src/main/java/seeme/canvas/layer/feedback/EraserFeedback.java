package seeme.canvas.layer.feedback;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * Shows the area of the scribble eraser as a circle around the mouse position. Position and
 * radius are in view coordinates (pixels), so the circle keeps its size at every zoom.
 */
public class EraserFeedback extends LayerComponent {

    private static final long serialVersionUID = 2301939006745431147L;

    private static final Color FILL = new Color(255, 160, 160, 80);

    private static final Color BORDER = new Color(200, 0, 0);

    private final int radius;

    /**
     * @param x centre x in view coordinates
     * @param y centre y in view coordinates
     * @param radius radius in view coordinates
     */
    public EraserFeedback(int x, int y, int radius) {
        this.radius = radius;
        // The frame is the square around the circle. Centre (50,40) with radius 10 gives
        // (40,30,20,20).
        setFrame(x - radius, y - radius, 2 * radius, 2 * radius);
    }

    /**
     * Moves the centre of the circle to the point (view coordinates).
     */
    public void setPosition(Point p) {
        setFrame(p.x - radius, p.y - radius, 2 * radius, 2 * radius);
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        g.setColor(FILL);
        // x and y are used as pixels and trans is ignored, which is why the position must be in
        // view coordinates. Fill and border use the same square so they line up.
        g.fillOval((int) x, (int) y, 2 * radius, 2 * radius);
        g.setColor(BORDER);
        g.drawOval((int) x, (int) y, 2 * radius, 2 * radius);
    }

    @Override
    public boolean isPermeable() {
        return true;
    }
}
