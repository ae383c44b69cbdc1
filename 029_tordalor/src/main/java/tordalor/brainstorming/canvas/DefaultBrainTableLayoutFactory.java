/*
 * Creates brain table layouts that share the injected settings and headline paint helper; the
 * variant with bounds also sets them on the new layout, which keeps its own clone.
 */
package tordalor.brainstorming.canvas;

import java.awt.geom.Rectangle2D;

import javax.annotation.Resource;

import tordalor.brainstorming.BrainstormingSettings;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainTableLayoutFactory;
import tordalor.brainstorming.IBrainTablePaintHelper;

/**
 * Creates {@link DefaultBrainTableLayout}s with the plug-in's settings and headline painter.
 */
public class DefaultBrainTableLayoutFactory implements IBrainTableLayoutFactory {

	@Resource
	private BrainstormingSettings settings;

	@Resource
	private IBrainTablePaintHelper paintHelper;

	@Override
	public IBrainTableLayout createBrainTableLayout() {
		return new DefaultBrainTableLayout(settings, paintHelper);
	}

	@Override
	public IBrainTableLayout createBrainTableLayout(Rectangle2D bounds) {
		// Delegates to the no-argument variant, so both variants build the layout the same way;
		// null bounds leave the layout without bounds.
		IBrainTableLayout layout = createBrainTableLayout();
		layout.setBrainTableBounds(bounds);
		return layout;
	}
}
