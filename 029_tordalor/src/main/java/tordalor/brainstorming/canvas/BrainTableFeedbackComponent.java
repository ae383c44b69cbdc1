package tordalor.brainstorming.canvas;

import java.awt.Graphics2D;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;

import tordalor.brainstorming.IBrainTableDataProvider;
import tordalor.brainstorming.IBrainTableLayout;

/**
 * Base of the feedback shown for brain tables while they are created, moved or selected. Feedback
 * never swallows mouse input, so the tracker that runs behind it gets every event.
 */
public abstract class BrainTableFeedbackComponent extends LayerComponent {

	private static final long serialVersionUID = 2484301917329372166L;

	/**
	 * Paints a brain table of the given layout's kind at the bounds of this component.
	 */
	protected void paintBrainTable(IBrainTableLayout layout, IBrainTableDataProvider dataProvider, Graphics2D g,
			Transformation trans) {
		// an empty area (no drag yet) shows nothing
		if (isEmpty()) {
			return;
		}
		// The copy takes this component's frame, so the caller's layout keeps its bounds; a later
		// frame change needs the next paint.
		layout.copy(this).paint(dataProvider, trans, g);
	}

	@Override
	public boolean isPermeable() {
		// Hits never stop here, so a tracker behind the feedback still gets every event.
		return true;
	}
}
