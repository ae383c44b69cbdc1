package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;

/**
 * Shows at the bottom left corner of the view which gesture was recognized last. The position is
 * given in document coordinates and follows the view when it is panned or zoomed.
 */
public class RecognizerPatternInfo extends LayerComponent {

    private static final long serialVersionUID = -3396003858318709484L;

    private static final Font FONT = new Font(Font.SANS_SERIF, Font.BOLD, 14);

    private String text = "";

    /**
     * @param position the bottom left corner of the view in document coordinates
     */
    public void setDrawPosition(Point2D.Double position) {
        if (position != null) {
            // A null position keeps the previous corner.
            setRect(position.x, position.y, 0, 0);
        }
    }

    public void setText(String text) {
        // Null is stored as "", so paint's length check never meets null.
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        // An empty text draws no box at all.
        if (text.length() == 0) {
            return;
        }
        // The stored corner is converted on every paint, so the box stays at the same document
        // position.
        Point p = trans.toView(new Point2D.Double(x, y));
        g.setFont(FONT);
        int width = g.getFontMetrics().stringWidth(text);
        g.setColor(new Color(255, 255, 220));
        // The box starts 5 px right of the corner and ends 5 px above it. For a corner at view (0,
        // 400) and a text 60 px wide, it spans x 5..75 and y 373..395, with the baseline at y 390.
        g.fillRect(p.x + 5, p.y - 27, width + 10, 22);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(p.x + 5, p.y - 27, width + 10, 22);
        g.drawString(text, p.x + 10, p.y - 10);
    }

    @Override
    public boolean isPermeable() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
