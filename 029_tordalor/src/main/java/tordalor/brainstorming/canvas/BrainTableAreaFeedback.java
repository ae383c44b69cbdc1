package tordalor.brainstorming.canvas;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;

import tordalor.brainstorming.IBrainTableDataProvider;
import tordalor.brainstorming.IBrainTableLayout;

/**
 * Preview of a brain table that is being drawn out or resized: the table is painted at the bounds
 * of this component, with its cell grid.
 */
public class BrainTableAreaFeedback extends BrainTableFeedbackComponent {

	private static final long serialVersionUID = -5104532307357010923L;

	private final IBrainTableLayout layout;

	/**
	 * Starts with empty bounds; nothing is painted until the area is set.
	 */
	public BrainTableAreaFeedback(IBrainTableLayout layout) {
		this.layout = layout;
	}

	public BrainTableAreaFeedback(Rectangle2D bounds, IBrainTableLayout layout) {
		this(layout);
		// The layout is set first; the bounds only become this component's frame.
		setFrame(bounds);
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		// The given layout's own bounds stay untouched: paintBrainTable paints a copy at this
		// component's frame.
		paintBrainTable(layout, IBrainTableDataProvider.PREVIEW_NULL_BRAINTABLE_DATAPROVIDER, g, trans);
	}
}
