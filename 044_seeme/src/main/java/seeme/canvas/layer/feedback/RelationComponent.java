package seeme.canvas.layer.feedback;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * Marks a point of a relation being drawn, e.g. its last fixed point, with a ring. The point is in
 * view coordinates (pixels).
 */
public class RelationComponent extends LayerComponent {

    private static final long serialVersionUID = -8183331785207788420L;

    private static final int SIZE = 12;

    private static final Color COLOR = new Color(255, 128, 0);

    /**
     * @param p the centre of the mark in view coordinates
     */
    public RelationComponent(Point2D.Double p) {
        // The frame is centred on p. p = (100,50) gives (94,44,12,12).
        setFrame(p.x - SIZE / 2.0, p.y - SIZE / 2.0, SIZE, SIZE);
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        g.setColor(COLOR);
        g.setStroke(new BasicStroke(2f));
        // Drawn at the frame position without the transformation, so p must already be in view
        // pixels.
        g.drawOval((int) x, (int) y, SIZE, SIZE);
    }

    @Override
    public boolean isPermeable() {
        return true;
    }
}
