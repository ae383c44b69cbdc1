/*
 * Draws the hover feedback for an anchor point of a relation: a translucent grey disc centred on
 * the point, a rim, and a thick stub along the relation toward the neighbouring point. The rim's
 * color and thickness depend on whether the anchor's parent is a canvas connector. Sizes in paint
 * are model units multiplied by the view zoom. getBounds2D widens the element's bounds by the
 * stub's reach, and the constructor stores that rectangle.
 */
package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.system.SeeMeContextFactory;

/**
* Die Indication der Anchor Points
*/

public class AnchorPointIndication extends IndicationComponent {

	private static final long serialVersionUID = 9184028422865869491L;

	private Relation thisRelation;

	/**
	 * Disc diameter in model units, so at zoom 1 the disc is 20 pixels wide.
	 */
	private int durchmesser = 20;

	/**
	 * The stub ends at half of durchmesser times this factor from the anchor centre, 60 units by
	 * default, unless the neighbouring point is nearer.
	 */
	private int linienFaktor = 6;

	public AnchorPointIndication(final Element element) {
		super(element);
		// The element must be a RelationPoint or this cast throws; paint additionally casts it to
		// AnchorPoint.
		thisRelation = ((RelationPoint) element).getRelation();
		setRect(this.getBounds2D());
	}

	public void paint(Graphics2D g2D, Transformation trans) {

		super.initPainting(g2D, trans);

		final double d = this.durchmesser * trans.getZoom();
		// ***Berechnung der Position des anchor points
		final double x = trans.toView(element.getX());
		final double y = trans.toView(element.getY());

		final double topLeftX = x - d / 2;
		final double topLeftY = y - d / 2;

		// ***Nachbarpunkt des anchorpoints (x1,y1)
		RelationPoint nextPoint = null;

		final Vector<RelationPoint> relationPoints = thisRelation
				.getRelationPoints();
		// Only the first and the last point of the relation are handled, so the neighbour is the
		// second or the second-to-last point.
		if (relationPoints.get(0).equals(element)) {
			nextPoint = relationPoints.get(1);
		} else if (relationPoints.get(relationPoints.size() - 1).equals(element)) {
			nextPoint = relationPoints.get(relationPoints.size() - 2);
		}
		final double nextPointX = trans.toView(nextPoint.getX());
		final double nextPointY = trans.toView(nextPoint.getY());

		// *Streckenlänge zwischen anchorpoint und element
		final double length = Math.sqrt(Math.pow((nextPointX - x), 2)
				+ Math.pow((nextPointY - y), 2));

		// ***Schnittpunkt(auf der Geraden)(x2,y2) zwischen
		// Anchorpoint-Indication und element
		final double innerCircleFactor = (d / 2) / length;
		// Worked example at zoom 1: the anchor is at (0,0) and the neighbour at (100,0), so length
		// is 100. The start factor 10/100 puts the stub start on the disc rim at (10,0), and the
		// factor 60/100 puts its end at (60,0).
		final double indicationLengthFactor = ((d
				* this.linienFaktor) / 2)
				/ length;

		final double startX = x + (innerCircleFactor * (nextPointX - x));
		final double startY = y + (innerCircleFactor * (nextPointY - y));
		final double endX = x + (indicationLengthFactor * (nextPointX - x));
		final double endY = y + (indicationLengthFactor * (nextPointY - y));

		final Ellipse2D.Double circle = new Ellipse2D.Double(topLeftX, topLeftY,
				d, d);

		Line2D.Double line = null;

		// Linienlänge vergleichen und dementsprechend
		// entweder zum Element hin den Strich zeichnen oder gegen den nächsten
		// punkt
		final double indicationLength = Math.sqrt(Math.pow((endX - startX), 2)
				+ Math.pow((endY - startY), 2));

		// In the example above the stub is 50 long, which is less than 100, so it ends at (60,0).
		// With the neighbour at (40,0) it would end at the neighbour instead, so the stub never
		// runs past the neighbouring point.
		if (indicationLength < length) {
			line = new Line2D.Double(startX, startY, endX, endY);
		} else {
			line = new Line2D.Double(startX, startY, nextPointX, nextPointY);
		}

		// *** Zeichnen der Indication

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// hintergrund kreis
		g2D.setColor(new Color(175, 175, 175, 200));
		g2D.fill(circle);

		if (ElementTypes.isCanvasConnector(((AnchorPoint) this.element)
				.getParent())) {
			// Rahmen in Element Indication Farbe
			g2D.setColor(indicationColor.getInsideElementIndicationColor());
			strokeWidth = (float) (2 * trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(circle);
		} else {
			// dickerer roter Rahmen
			g2D.setColor(indicationColor.getOverEdgeIndicationColor());
			strokeWidth = (float) (5 * trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(circle);

			// Second ring, 5*zoom outside the disc on every side, which gives the non-connector
			// case a double outline.
			final Ellipse2D.Double biggerCircle = new Ellipse2D.Double(topLeftX
					- 5 * trans.getZoom(), topLeftY - 5 * trans.getZoom(), d
					+ 10 * trans.getZoom(), d + 10 * trans.getZoom());
			strokeWidth = (float) (2 * trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(biggerCircle);
		}

		// *** Linie zeichnen
		g2D.setColor(indicationColor.getOverEdgeIndicationColor());
		strokeWidth = (float) (4 * trans.getZoom());
		g2D.setStroke(new BasicStroke(strokeWidth));
		g2D.draw(line);

		super.resetGraphics(g2D);
	}

	/**
	 * Liefert das erzeugte Rechteck.
	 * 
	 * @return um die Linie erweitertes Rechteck
	 */
	public Rectangle2D getBounds2D() {

		Transformation trans = SeeMeContextFactory.getContext().getMainView()
				.getTransformation();
		Rectangle2D bounds = element.getShape(trans).getBounds();

		// Expands each side by durchmesser*linienFaktor, which is 120 units, converted with the
		// main view's transformation, so the rectangle covers the stub in any direction.
		return new Rectangle2D.Double(bounds.getX()
				- trans.toView(durchmesser * linienFaktor), bounds.getY()
				- trans.toView(durchmesser * linienFaktor), bounds.getWidth()
				+ trans.toView(durchmesser * linienFaktor * 2), bounds
				.getHeight()
				+ trans.toView(durchmesser * linienFaktor * 2));
	}
}
