/*
 * Creates brain table layouts, either with or without initial bounds.
 */
package tordalor.brainstorming;

import java.awt.geom.Rectangle2D;

public interface IBrainTableLayoutFactory {

	IBrainTableLayout createBrainTableLayout();
	IBrainTableLayout createBrainTableLayout(Rectangle2D bounds);

}
