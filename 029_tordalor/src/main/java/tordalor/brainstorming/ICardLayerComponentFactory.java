package tordalor.brainstorming;

import java.awt.geom.Rectangle2D;

import tordalor.brainstorming.canvas.CardLayerComponent;

/**
 * Factory capable of creating a {@link CardLayerComponent} instance representing
 * the provided card.
 **/
public interface ICardLayerComponentFactory {
	/**
	 * Create a {@link CardLayerComponent} for the provided
	 * {@link ISeeMeBrainstormingCard} instance that is part of the
	 * specified {@link ICardAreaController} instance, with the specified
	 * bounds.
	 *
	 * @param cardAreaController the card's card area controller
	 * @param card               the card to create the component for
	 * @param bounds             the initial bounds of the component
	 * @return a {@link CardLayerComponent} instance ready for adding it
	 *         as a layer component
	 * @throws {@link UnsupportedCardException} if the factory
	 *         could not create a card layer component for the
	 *         provided card
	 */
	public CardLayerComponent createCardLayerComponent(ICardAreaController cardAreaController,
			ISeeMeBrainstormingCard card, Rectangle2D bounds) throws UnsupportedCardException;
}
