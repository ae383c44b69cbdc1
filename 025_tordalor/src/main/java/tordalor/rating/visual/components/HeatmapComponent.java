package tordalor.rating.visual.components;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/**
 * Lays a translucent colour over the element that goes from yellow for one rating to red for
 * HOT_RATING ratings and more, so the most rated parts of the model stand out.
 */
public class HeatmapComponent extends RatingVisualComponent {

	private static final long serialVersionUID = -6400167983218826442L;

	/**
	 * From this count on the element is shown in full red.
	 */
	static final int HOT_RATING = 10;

	private static final float ALPHA = 0.5f;

	public HeatmapComponent(Element element) {
		super(element);
	}

	/**
	 * The colour for a count: the hue runs from yellow (1/6) at one rating down to red (0) at
	 * HOT_RATING; for example 4 ratings give a hue of 1/9, an orange.
	 */
	static Color getHeatColor(int rating) {
		// Counts of zero or below clamp to heat 0 and show yellow like one rating; counts above
		// HOT_RATING clamp to 1 and stay red.
		float heat = Math.min(Math.max(rating - 1, 0), HOT_RATING - 1) / (float) (HOT_RATING - 1);
		// Full saturation and brightness; only the hue changes with the count.
		return Color.getHSBColor((1f - heat) / 6f, 1f, 1f);
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		// The element's own outline, so rounded roles and activities are not overpainted at the
		// corners; elements without a shape get their bounds.
		Shape shape = element.getShape(trans);
		if (shape == null) {
			shape = trans.toView(this);
		}
		// The composite is restored after the fill so later painting on the same graphics is not
		// half transparent.
		Composite oldComposite = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA));
		g.setColor(getHeatColor(rating));
		g.fill(shape);
		g.setComposite(oldComposite);
	}
}
