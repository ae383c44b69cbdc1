/*
 * A card area that also holds a stack of cards with its own bounds, and that can refresh its card
 * area.
 */
package tordalor.brainstorming;

import java.awt.geom.Rectangle2D;
import java.util.Stack;

public interface ICardStackAreaController extends ICardAreaController {

	Stack<ISeeMeBrainstormingCard> getCardStack();

	Rectangle2D getCardStackBounds();

	void updateCardArea();
}
