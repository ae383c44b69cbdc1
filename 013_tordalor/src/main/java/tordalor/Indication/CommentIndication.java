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
 * Indication bei einem Kommentar.
 * Variante 1: Es wird die Bildbegrenzung-Menge des Kommentarcontainers
 * eingefärbt im Sinne des unterliegenden Kommentars (nur sichtbarer Teil
 * des Kommentars wird eingefärbt)
 * Variante 2: Es wird das gesamte Design ("den Kommentar" mit Parent) mit
 * dicker roter Linie umzeichnet (besser für weniger opake Kommentare?).
 * individuelle Implementierung möglich
 *
 */
public class CommentIndication extends IndicationComponent
{

	private static final long serialVersionUID = -2204559522029649039L;

	/**
	 * Konstruktor
	 * @param element das Kommentarelement
	 */
	public CommentIndication(Element element) {
		super(element);

	}



	public void paint(Graphics2D g2D, Transformation trans) {
		super.initPainting(g2D, trans);

		// Nothing is painted if shapes is empty or its first entry is null.
		final Shape shape = shapes.isEmpty() ? null : shapes.get(0);
		if (shape == null)
			return;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.clip(this.getClippingArea());

		/*
		 * Variante 1: Kommentarcontainer umzeichnen
		 */
		if (extraHighlighting) {
			// 1. dicker roter Rand
			g2D.setColor(indicationColor.getOverEdgeIndicationColor());
			strokeWidth = (float) (10 * trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(shape);

			// dann den Kommentar erneut zeichnen, damit dieser komplett im
			// Vordergrund erscheint
			strokeWidth = (float) (2 * trans.getZoom());
			g2D.setStroke(new BasicStroke(strokeWidth));
			// The comment is redrawn after the thick border so the border only shows around it and
			// the comment appears in front.
			this.element.draw(trans, g2D, SeeMeContextFactory.getContext()
					.getProfileManager().getViewProfile());
		} else {
			strokeWidth = (float) (1.5 * trans.getZoom());
			g2D.setColor(indicationColor.getInsideElementIndicationColor());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(shape);
		}

		super.resetGraphics(g2D);
	}

	/**
	 * Clipping Area für Kommentare: ausgespart werden Vorschaucontainer und
	 * Kommentare, die über diesem Element liegen
	 */
	public Area getClippingArea() {

		Transformation transformation = SeeMeContextFactory.getContext()
				.getMainView().getTransformation();
		clippingArea = new Area(this.getBounds2D());
		List<Element> allElements = SeeMeContextFactory.getContext()
				.getController().getModel().getAllVisibleElements();
		for (Element e : allElements) {
			if (ElementTypes.isPreviewContainer(e) || ElementTypes.isComment(e)) {
				// Only preview containers and comments later in the visible-element list are cut
				// out, meaning those painted above this comment. indexOf makes this loop quadratic
				// in the number of elements.
				if (allElements.indexOf(e) > allElements.indexOf(element)) {
					clippingArea.subtract(new Area(e.getShape(transformation)));
				}
			}
		}
		return clippingArea;
	}
}
