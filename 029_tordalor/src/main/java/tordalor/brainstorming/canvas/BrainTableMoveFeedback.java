package tordalor.brainstorming.canvas;

import java.awt.Graphics2D;

import seeme.canvas.tools.Transformation;

import tordalor.brainstorming.IBrainTableDataProvider;
import tordalor.brainstorming.IBrainTableLayout;

/**
 * Ghost of a brain table that follows the mouse while the table is dragged.
 */
public class BrainTableMoveFeedback extends BrainTableFeedbackComponent {

	private static final long serialVersionUID = 6170386640917655870L;

	private final IBrainTableLayout layout;

	public BrainTableMoveFeedback(IBrainTableLayout layout) {
		this.layout = layout;
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		// Painted as a copy at this component's frame, which follows the mouse; the table's layout
		// keeps its bounds.
		paintBrainTable(layout, IBrainTableDataProvider.DRAG_NULL_BRAINTABLE_DATAPROVIDER, g, trans);
	}
}
