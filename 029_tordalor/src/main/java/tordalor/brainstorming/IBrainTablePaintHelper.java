/*
 * Draws a topic's headline text into the given header text area, using the transformation to map
 * coordinates.
 */
package tordalor.brainstorming;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;

public interface IBrainTablePaintHelper {

	public void drawHeadlineText(Graphics2D g2d, Rectangle2D headlineTextSpace, String topicText, Transformation trans);
}
