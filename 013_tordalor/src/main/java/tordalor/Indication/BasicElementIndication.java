/*
 * Outlines a generic element's first shape, clipped to the component's clipping area. When
 * paintEdge or extraHighlighting is set, it draws a thick over-edge outline plus a thinner
 * enlarged copy around it; otherwise it draws a single outline in the inside-element color.
 */
package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/**
 * Indication für Elemente
 *  Klasse, die Elemente wie Kasten, Ellipsen rechtecke und so weiter abdeckt.
 *  Elemente, die nicht beinhaltet sind:
 *  AnchorPoint, Kommentare
 *
 */
public class BasicElementIndication extends IndicationComponent {

	private static final long serialVersionUID = 7049137101489047907L;



	public BasicElementIndication(Element element) {
		super(element);
	}

	public void paint(Graphics2D g2D, Transformation trans) {
		super.initPainting(g2D, trans);
		if ((shapes != null) && (!shapes.isEmpty())) {
			shape = shapes.get(0);
		} else {
			return;
		}
		if (shape == null)
			return;

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.clip(this.getClippingArea());

		if (paintEdge || extraHighlighting) {
			// 1. dicker roter Rand
			g2D.setColor(indicationColor.getOverEdgeIndicationColor());
			strokeWidth = (float) (5 * trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(shape);

			// 2. um den Zoomfaktor vergrößerter Rand Shape
			strokeWidth = (float) (2 * trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));

			GeneralPath p = new GeneralPath(shape);
			// The scale factors grow the shape by 11 units relative to the element's model size.
			// For a 100-unit-wide element the factor is 1.11, so a 100-pixel-wide shape becomes
			// 111 pixels wide.
			double zoomfaktorX = (element.getWidth() + 11.0) / element.getWidth();
			double zoomfaktorY = (element.getHeight() + 11.0)
					/ element.getHeight();

			AffineTransform zoom = new AffineTransform();
			zoom.setToScale(zoomfaktorX, zoomfaktorY);
			p.transform(zoom);
			// Scaling happens about the origin and shifts the path, so this translation moves its
			// bounds centre back onto the original shape's centre.
			double translateX = shape.getBounds().getCenterX()
					- p.getBounds().getCenterX();
			double translateY = shape.getBounds().getCenterY()
					- p.getBounds().getCenterY();
			AffineTransform translation = new AffineTransform();
			translation.setToTranslation(translateX, translateY);
			p.transform(translation);

			// Stores the enlarged path's bounds plus 10 pixels on each side as the component's
			// rectangle, so the outer ring lies inside the area reported for this component.
			Rectangle bounds = new Rectangle((int) p.getBounds().getX() - 10,
					(int) p.getBounds().getY() - 10,
					p.getBounds().width + 20, p.getBounds().height + 20);
			setRect(bounds);
			// für hervorgehobenes bounds ermöglichen

			g2D.draw(p);
		} else {
			// 3. keinerlei highlighting
			// einfach in einheitlicher Farbe umzeichnen
			strokeWidth = (float) (4 * trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.setColor(indicationColor.getInsideElementIndicationColor());
			g2D.draw(shape);
		}

		super.resetGraphics(g2D);
	}
}
