package tordalor.brainstorming;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;

/**
 * Interface for the high level painter, capable of painting various card types.
 **/
public interface IBrainstormingCardPainter {
	/**
	 * Draw a card at the specified bounds using the provided
	 * {@link Graphics2D} instance.
	 *
	 * @param card      the card to draw
	 * @param bounds    the bounds to draw the card at
	 * @param g2d       the Graphics2D instance to draw on
	 * @param transform the {@link Transformation} to use (canvas vs screen-related
	 *                  coordinates)
	 * @throws {@link UnsupportedCardException} if the card could not be
	 *         drawn
	 */
	public void draw(ISeeMeBrainstormingCard card, Rectangle2D bounds, Graphics2D g2d,
			Transformation transform) throws UnsupportedCardException;
}
