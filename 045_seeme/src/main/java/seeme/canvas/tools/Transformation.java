/*
 * Converts positions, lengths, dimensions, rectangles and paths between document space and view
 * space. Document to view subtracts the origin and then multiplies by zoomX and zoomY; view to
 * document divides by the zoom and adds the origin back. Several view methods add 0.5, and the
 * integer ones then cast, so results round to the nearest pixel. The shared IDENTITY instance
 * keeps zoom at 1.0.
 */
package seeme.canvas.tools;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Umrechnung zwischen Dokument- und View-Koordinaten anhand von Zoom und
 * Ursprung.
 */
public class Transformation implements Serializable {

	private static final long serialVersionUID = -7709313213915507014L;

	/**
	 * Both setZoom overrides only log an error with a fresh Exception, for its stack trace, and
	 * never assign, so zoom stays 1.0.
	 */
	public static final Transformation IDENTITY = new Transformation() {
		private static final long serialVersionUID = -3915507014770931321L;

		@Override
		public void setZoom(double d) {
			Logger l = Logger
					.getLogger(Transformation.class.getName() + ".IDENTITY");
			l.error(
					"versucht, die IDENTITY-Transformation zu verändern.",
					new Exception());
		}

		@Override
		public void setZoom(double d1, double d2) {
			Logger l = Logger
					.getLogger(Transformation.class.getName() + ".IDENTITY");
			l.error(
					"versucht, die IDENTITY-Transformation zu verändern.",
					new Exception());
		}
	};

	private double zoomX = 1.0;
	private double zoomY = 1.0;
	/**
	 * Transient, so a deserialized instance gets no field initializer; readObject sets origin
	 * back to (0,0) until setOrigin is called.
	 */
	private transient Point2D.Double origin = new Point2D.Double(0.0, 0.0);

	/**
	 * defaultReadObject restores zoomX and zoomY. Origin must be assigned afterwards, or it would
	 * stay null and every origin-based conversion would throw a NullPointerException.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		origin = new Point2D.Double(0.0, 0.0);
	}

	/**
	 * liefert einen View-Zahlenwert, wenn einen Document-Zahlenwert übergeben wird
	 */
	public double toView(double value) {
		// Uses zoomX only and ignores the origin, so this converts lengths, not positions. The 0.5
		// is added but never truncated: 10 at zoom 2 gives 20.5.
		return (value * zoomX + 0.5);
	}
	
	/**
	 * liefert einen Document-Zahlenwert, wenn einen View-Zahlenwert übergeben wird
	 */
	public double toDocument(double value) {
		return (value / zoomX);
	}
	/**
	 * 
	 * @param p
	 *            Punkt in document space
	 * @return Point in view space
	 */
	public Point toView(Point2D p) {
		// Casting truncates toward zero, so adding 0.5 rounds to nearest only for non-negative
		// results. Example with origin (10,0), zoom 2 and point (13.3,4): x=(3.3*2)+0.5=7.1,
		// giving 7, and y=8.5, giving 8.
		return new Point((int) (((p.getX() - origin.getX()) * zoomX) + 0.5),
				(int) (((p.getY() - origin.getY()) * zoomY) + 0.5));
	}

	/**
	 * 
	 * @param x
	 *            x-Koordinate im Dokument
	 * @return s. Bezeichnung
	 */
	public double toViewX(double x) {
		return ((x - origin.getX()) * zoomX) + 0.5;
	}

	/**
	 * 
	 * @param y
	 *            y-Koordinate im Dokument
	 * @return s. Bezeichnung
	 */
	public double toViewY(double y) {
		return ((y - origin.getY()) * zoomY) + 0.5;
	}

	public Point2D.Double toView2D(Point2D p) {
		return new Point2D.Double((p.getX() - origin.getX()) * zoomX,
				(p.getY() - origin.getY()) * zoomY);
	}

	public Point2D.Double toDocument(Point2D p) {
		return new Point2D.Double((p.getX() / zoomX) + origin.getX(),
				(p.getY() / zoomY) + origin.getY());
	}

	/**
	 * Java picks this overload for Point2D.Double arguments. The math matches the Point2D version,
	 * but it reads the fields directly.
	 */
	public Point2D.Double toDocument(Point2D.Double p) {
		return new Point2D.Double((p.x / zoomX) + (origin.x),
				(p.y / zoomY) + (origin.y));
	}

	public Dimension toView(Dimension2D d) {
		return new Dimension((int) ((d.getWidth() * zoomX + 0.5)),
				(int) ((d.getHeight() * zoomY + 0.5)));
	}

	/**
	 * Ignores the origin, and the cast truncates: width 5 at zoom 2 gives 2.
	 */
	public Dimension toDocument(Dimension d) {
		return new Dimension((int) (d.getWidth() / zoomX),
				(int) (d.getHeight() / zoomY));
	}

	public Rectangle2D.Double toView2D(Rectangle2D rect) {
		double x = (rect.getX() - origin.getX()) * zoomX + 0.5f;
		double y = (rect.getY() - origin.getY()) * zoomY + 0.5f;

		// Width and height are the rounded far edge minus the rounded near edge, so touching
		// rectangles map to touching pixel edges.
		double width = (rect.getX() - origin.getX() + rect.getWidth()) * zoomX
				+ .5f - x;
		double height = (rect.getY() - origin.getY() + rect.getHeight()) * zoomY
				+ .5f - y;

		return new Rectangle2D.Double(x, y, width, height);
	}

	public Rectangle toView(Rectangle2D rect) {
		int x = (int) ((rect.getX() - origin.getX()) * zoomX + 0.5);
		int y = (int) ((rect.getY() - origin.getY()) * zoomY + 0.5);

		// Example with origin 0, zoom 2, x 0.3 and width 1: x=(int)(0.6+0.5)=1, the right edge is
		// (int)(2.6+0.5)=3, so the width is 2.
		int width = (int) ((rect.getX() - origin.getX() + rect.getWidth())
				* zoomX + .5)
				- x;
		int height = (int) ((rect.getY() - origin.getY() + rect.getHeight())
				* zoomY + .5)
				- y;

		return new Rectangle(x, y, width, height);
	}

	/**
	 * Does not undo the 0.5 rounding, so a round trip through toView can shift an edge by up to
	 * one view pixel.
	 */
	public Rectangle2D toDocument(Rectangle rect) {
		return new Rectangle2D.Double(rect.getX() / zoomX + origin.getX(),
				rect.getY() / zoomY + origin.getY(), rect.getWidth() / zoomX,
				rect.getHeight() / zoomY);
	}

	public Rectangle2D toDocument(Rectangle2D rect) {
		return new Rectangle2D.Double(rect.getX() / zoomX + origin.getX(),
				rect.getY() / zoomY + origin.getY(), rect.getWidth() / zoomX,
				rect.getHeight() / zoomY);
	}

	public void setZoom(double zoom) {
		zoomX = zoom;
		zoomY = zoom;
	}

	public void setZoom(double zx, double zy) {
		zoomX = zx;
		zoomY = zy;
	}

	public double getZoomX() {
		return zoomX;
	}

	/**
	 * Returns zoomX only; no getter exposes zoomY.
	 */
	public double getZoom() {
		return getZoomX();
	}
	
	/**
	 * Stores the given object itself, so later changes to p move the view.
	 */
	public void setOrigin(Point2D.Double p) {
		origin = p;
	}

	public Point2D.Double getOrigin() {
		return origin;
	}

	/**
	 * Translates first and then scales, matching the order of the point conversions, and adds no
	 * 0.5 offset.
	 */
	public GeneralPath toView(GeneralPath p) {
		GeneralPath path = new GeneralPath(AffineTransform
				.getTranslateInstance(-getOrigin().getX(), -getOrigin().getY())
				.createTransformedShape(p));
		path = new GeneralPath(AffineTransform
				.getScaleInstance(zoomX, zoomY)
				.createTransformedShape(path));
		return path;
	}
	
	/**
	 * Reverses toView: scales by the reciprocal zoom first, then translates back by the origin.
	 */
	public GeneralPath toDocument(GeneralPath p) {
		GeneralPath path = new GeneralPath(AffineTransform
				.getScaleInstance(1/zoomX, 1/zoomY)
				.createTransformedShape(p));
		path = new GeneralPath(AffineTransform
				.getTranslateInstance(getOrigin().getX(), getOrigin().getY())
				.createTransformedShape(path));
		return path;
	}
	
	@Override
	public String toString() {
		return "[Transformation zoomX="
				+ zoomX + "; zoomY=" + zoomY + "; origin=" + origin + "; " + super.toString() + "]";
	}
	
}
