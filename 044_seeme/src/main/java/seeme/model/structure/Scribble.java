package seeme.model.structure;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Free hand drawing made of strokes. Its points are either absolute (model coordinates, while
 * drawing) or relative to the bounds of the container that holds it: 0 is the left or upper
 * border and 1 the right or lower one, so the drawing stretches with its container.
 */
public class Scribble implements Serializable {

	private static final long serialVersionUID = -5130300493213370006L;

	/**
	 * getStrokes returns this live list, so changes made through it change the scribble.
	 */
	private List<ScribbleStroke> strokes = new ArrayList<ScribbleStroke>();

	private boolean relative;

	public List<ScribbleStroke> getStrokes() {
		return strokes;
	}

	public void addStroke(ScribbleStroke stroke) {
		strokes.add(stroke);
	}

	public boolean isRelative() {
		return relative;
	}

	public boolean isAbsolute() {
		return !relative;
	}

	/** Marks the points as relative; they are not converted. */
	public void setRelative() {
		relative = true;
	}

	/** Marks the points as absolute; they are not converted. */
	public void setAbsolute() {
		relative = false;
	}

	/** The smallest rectangle around all points (of an absolute scribble). */
	public Rectangle2D.Double getAbsBounds() {
		Rectangle2D.Double r = null;
		for (ScribbleStroke stroke : strokes) {
			for (Point2D.Double p : stroke.getPoints()) {
				// The first point starts a zero-sized rectangle that add then grows, so a single
				// point gives width and height 0.
				if (r == null) {
					r = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
				} else {
					r.add(p);
				}
			}
		}
		// Without any point the result is an empty rectangle at (0, 0), not null.
		return r != null ? r : new Rectangle2D.Double();
	}

	/**
	 * A new relative scribble with the points of this absolute one relative to their bounds.
	 */
	public Scribble transformToRelative() {
		// The absolute flag is not checked; the points are taken as model coordinates.
		Rectangle2D.Double b = getAbsBounds();
		Scribble rel = new Scribble();
		rel.setRelative();
		for (ScribbleStroke stroke : strokes) {
			ScribbleStroke s = new ScribbleStroke(stroke.getColor());
			for (Point2D.Double p : stroke.getPoints()) {
				// A zero width (one point, or all points on one vertical line) maps x to 0 instead
				// of dividing by zero. Otherwise, bounds at x 10 with width 40 turn x 30 into 0.5.
				double x = b.getWidth() == 0 ? 0 : (p.getX() - b.getX()) / b.getWidth();
				double y = b.getHeight() == 0 ? 0 : (p.getY() - b.getY()) / b.getHeight();
				s.addPoint(new Point2D.Double(x, y));
			}
			rel.addStroke(s);
		}
		return rel;
	}

	/**
	 * A new absolute scribble with the points of this relative one placed into the bounds.
	 */
	public Scribble transformToAbsolute(Rectangle2D bounds) {
		Scribble abs = new Scribble();
		abs.setAbsolute();
		for (ScribbleStroke stroke : strokes) {
			ScribbleStroke s = new ScribbleStroke(stroke.getColor());
			for (Point2D.Double p : stroke.getPoints()) {
				// For example, relative x 0.5 in bounds at x 100 with width 60 gives 130.
				s.addPoint(new Point2D.Double(bounds.getX() + p.getX() * bounds.getWidth(),
						bounds.getY() + p.getY() * bounds.getHeight()));
			}
			abs.addStroke(s);
		}
		return abs;
	}
}
