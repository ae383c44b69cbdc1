/*
 * Draws the broom tool's temporary feedback on a canvas layer. The caller stores model-space
 * geometry and picks a mode through the setters, and paint converts that geometry to view space
 * with the given Transformation and draws it in black. The three draw flags are checked in a fixed
 * order, so at most one shape is painted per call: the first-line rectangle, then the second line
 * with its + and - markers, then the broom rectangle. Geometry for the chosen mode must be set
 * before paint, since each branch uses its fields unchecked.
 */
package tordalor.broom;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;

public class BroomFeedback extends LayerComponent {
	private static final long serialVersionUID = 1078507705736557412L;
	private Rectangle2D.Double bl;
	private Point2D.Double startPoint;
	private Point2D.Double endPoint;
	private Point2D.Double directionPoint;
	private Rectangle2D.Double broomrect;

	public BroomFeedback() {
		super();
	}

	public void setStartPoint(Point2D.Double startPoint) {
		this.startPoint = startPoint;
	}

	public void setEndPoint(Point2D.Double endPoint) {
		this.endPoint = endPoint;
	}

	public void setDirectionPoint(Point2D.Double directionPoint) {
		this.directionPoint = directionPoint;
	}

	public void setBroomrect(Rectangle2D.Double broomrect) {
		this.broomrect = broomrect;
	}

	/**
	 * All three start false, so a new instance paints nothing until a flag is set.
	 */
	private boolean drawfirstline = false;
	private boolean drawsecondline = false;
	private boolean drawbroomrect = false;

	public boolean isPermeable() {
		return true;
	}

	public void setDrawfirstline(boolean drawfirstline) {
		this.drawfirstline = drawfirstline;
	}

	public void setDrawsecondline(boolean drawsecondline) {
		this.drawsecondline = drawsecondline;
	}

	public void setDrawbroomrect(boolean drawbroomrect) {
		this.drawbroomrect = drawbroomrect;
	}

	public void setFirstLine(Rectangle2D.Double bl) {
		this.bl = bl;
	}

	/**
	 * Each branch saves and restores the graphics color; the 1.0 stroke set for the first line is
	 * left on the Graphics2D afterwards.
	 */
	public void paint(Graphics2D g, Transformation trans) {
		if (drawfirstline) {
			g.setStroke(new BasicStroke((float) 1.0));
			Rectangle2D.Double bl_doc = trans.toView2D(bl);
			Color oldC = g.getColor();
			g.setColor(Color.black);
			g.drawRect((int) bl_doc.getX(), (int) bl_doc.getY(), (int) bl_doc
					.getWidth(), (int) bl_doc.getHeight());
			g.setColor(oldC);
			g.draw(new Ellipse2D.Double(x, y, width, height));
		} else if (drawsecondline) {
			Point2D.Double sp_doc = trans.toView2D(startPoint);
			Point2D.Double ep_doc = trans.toView2D(endPoint);
			// Only an exact x match counts as vertical; any other line is treated as horizontal at
			// startPoint's y.
			boolean vertical = (startPoint.getX() == endPoint.getX()) ? true
					: false;
			Point2D.Double center;
			if (vertical) {
				center = new Point2D.Double(startPoint.getX(),
						(startPoint.getY() + endPoint.getY()) / 2);
			} else {
				center = new Point2D.Double(
						(startPoint.getX() + endPoint.getX()) / 2, startPoint
								.getY());
			}
			// Positive when the direction point has a smaller x than a vertical line or a smaller
			// y than a horizontal one; zero falls to the else branches.
			double signeddist = 0;
			if (vertical) {
				signeddist = center.getX() - directionPoint.getX();
			} else {
				signeddist = center.getY() - directionPoint.getY();
			}

			Color oldC = g.getColor();
			g.setColor(Color.black);
			g
					.drawLine((int) sp_doc.getX(), (int) sp_doc.getY(),
							(int) ep_doc.getX(), (int) ep_doc.getY());

			// The + goes 30 model units from the line on the direction point's side and the - 30
			// units on the other side; for a vertical line at x=100 with direction x=80,
			// signeddist is 20, so + lands at x=70 and - at x=130. The offsets are applied before
			// conversion, so their screen distance follows the zoom.
			if (vertical) {
				if (signeddist > 0) {
					center.x = center.getX() - 30;
					Point2D.Double cp1_doc = trans.toView2D(center);
					// Center was already shifted by -30, so adding 60 puts it 30 past the line on
					// the far side.
					center.x = center.getX() + 60;
					Point2D.Double cp2_doc = trans.toView2D(center);
					g.drawString("+", (int) cp1_doc.getX(), (int) cp1_doc
							.getY());
					g.drawString("-", (int) cp2_doc.getX(), (int) cp2_doc
							.getY());
				} else {
					center.x = center.getX() + 30;
					Point2D.Double cp1_doc = trans.toView2D(center);
					center.x = center.getX() - 60;
					Point2D.Double cp2_doc = trans.toView2D(center);
					g.drawString("+", (int) cp1_doc.getX(), (int) cp1_doc
							.getY());
					g.drawString("-", (int) cp2_doc.getX(), (int) cp2_doc
							.getY());
				}
			} else {
				if (signeddist > 0) {
					center.y = center.getY() - 30;
					Point2D.Double cp1_doc = trans.toView2D(center);
					center.y = center.getY() + 60;
					Point2D.Double cp2_doc = trans.toView2D(center);
					g.drawString("+", (int) cp1_doc.getX(), (int) cp1_doc
							.getY());
					g.drawString("-", (int) cp2_doc.getX(), (int) cp2_doc
							.getY());
				} else {
					center.y = center.getY() + 30;
					Point2D.Double cp1_doc = trans.toView2D(center);
					center.y = center.getY() - 60;
					Point2D.Double cp2_doc = trans.toView2D(center);
					g.drawString("+", (int) cp1_doc.getX(), (int) cp1_doc
							.getY());
					g.drawString("-", (int) cp2_doc.getX(), (int) cp2_doc
							.getY());
				}
			}
			g.setColor(oldC);
		} else if (drawbroomrect) {
			Rectangle2D.Double broomRect_doc = trans.toView2D(broomrect);
			Color oldC = g.getColor();
			g.setColor(Color.black);
			g.drawRect((int) broomRect_doc.getX(), (int) broomRect_doc.getY(),
					(int) broomRect_doc.getWidth(), (int) broomRect_doc
							.getHeight());
			g.setColor(oldC);

		}
	}

}
