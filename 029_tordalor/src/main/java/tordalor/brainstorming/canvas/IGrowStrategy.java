/*
 * Strategy contract that turns an area and a requested size into a grown size.
 */
package tordalor.brainstorming.canvas;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public interface IGrowStrategy {
	Dimension2D grow(Rectangle2D area, Dimension2D size);

}
