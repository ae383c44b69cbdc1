package seeme.model.structure;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One pen stroke of a {@link Scribble}: the points in the order they were drawn, in one colour.
 */
public class ScribbleStroke implements Serializable {

	private static final long serialVersionUID = 7717370164935785563L;

	/**
	 * Black unless the other constructor or setColor gives another colour.
	 */
	private Color color = Color.BLACK;

	private List<Point2D.Double> points = new ArrayList<Point2D.Double>();

	public ScribbleStroke() {
	}

	public ScribbleStroke(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Returns the live list, so adding to it changes the stroke.
	 */
	public List<Point2D.Double> getPoints() {
		return points;
	}

	public void addPoint(Point2D.Double p) {
		points.add(p);
	}

	public int getNumberOfPoints() {
		return points.size();
	}
}
