/*
 * Outlines a connector element's first shape without clipping. The highlighted case draws a 4*zoom
 * over-edge outline and a 2*zoom outline of a resized copy of the element; the plain case draws a
 * 4*zoom outline in the inside-element color.
 */
package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

/**
 * Indication bei einem Connector
 * Hebe ausschließlich Linie über dem Hintergrundknoten hervor
 *
 */
public class ConnectorIndication extends IndicationComponent {

	private static final long serialVersionUID = 6251537538569588143L;

	public ConnectorIndication(Element element) {
		super(element);
	}

	public void paint(Graphics2D g2D, Transformation trans) {
		super.initPainting(g2D, trans);

		// Only the first shape is drawn; an empty list or a null first entry ends painting.
		final Shape shape = shapes.isEmpty() ? null : shapes.get(0);
		if (shape == null)
			return;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		if (paintEdge || extraHighlighting) {
			// 1. roter Rand
			g2D.setColor(indicationColor.getOverEdgeIndicationColor());
			strokeWidth = (float) (4 * trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(shape);

			// 2. dünner gleichmäßiger Rand
			strokeWidth = (float) (2 * trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
			// Resizing a clone leaves the model element itself unchanged. The last two calls apply
			// the opposite offsets to the clone after its shape has been drawn.
			Element hilf = (Element) element.clone();
			hilf.resize(-6, -6, 1);
			hilf.resize(+6, +6, 5);
			g2D.draw(hilf.getShape(trans));
			hilf.resize(+6, +6, 1);
			hilf.resize(-6, -6, 5);
		} else {
			// keinerlei highlighting
			// einfach in einheitlicher Farbe umzeichnen
			strokeWidth = (float) (4 * trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.setColor(indicationColor.getInsideElementIndicationColor());
			g2D.draw(shape);
		}

		super.resetGraphics(g2D);
	}

	/**
	 * Wird von paint nicht verwendet.
	 */
	@Deprecated
	public Area getClippingArea() {
		Transformation transformation = SeeMeContextFactory.getContext()
				.getMainView().getTransformation();
		// Starts from the view-converted bounds. It removes the bounds of every text container and
		// of each element that intersects the area and comes after this element in the
		// visible-element list. The result is also kept in clippingArea.
		clippingArea = new Area(transformation.toView(getBounds2D()));
		List<Element> allElements = SeeMeContextFactory.getContext()
				.getController().getModel().getAllVisibleElements();
		for (Element e : allElements) {
			if (ElementTypes.isTextContainer(e)
					|| (clippingArea.intersects(e.getShape(transformation)
							.getBounds2D()) && (allElements.indexOf(e) > allElements
							.indexOf(element)))) {
				clippingArea.subtract(new Area(transformation.toView(e
						.getBounds())));
			}
		}
		return clippingArea;
	}
}
