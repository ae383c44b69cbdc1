package tordalor.brainstorming.canvas;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.IBrainstormingCardPainter;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.ISeeMeBrainstormingCard;
import tordalor.brainstorming.UnsupportedCardException;
import tordalor.brainstorming.tracker.CardLayerComponentMoveTracker;

/**
 * A card that has no model element yet (it lies on a card stack). A press on it starts dragging
 * it; where it is dropped, its card area controller turns it into a card element.
 */
public class CardLayerComponent extends LayerComponent {

	private static final long serialVersionUID = 3470915315567463451L;

	private static final Logger LOGGER = Logger.getLogger(CardLayerComponent.class);

	/**
	 * The press being handled and the tracker that was current before it.
	 */
	private static IDocMouseEvent lastPressEvent;

	/**
	 * Static, because the cards one press reaches are separate components and must share what the
	 * first of them saw.
	 */
	private static Tracker trackerBeforePress;

	private final ISeeMeBrainstormingCard card;

	private final IBrainstormingCardPainter painter;

	private final ICardAreaController cardAreaController;

	public CardLayerComponent(ISeeMeBrainstormingCard card, IBrainstormingCardPainter painter,
			ICardAreaController cardAreaController) {
		this.card = card;
		this.painter = painter;
		this.cardAreaController = cardAreaController;
	}

	public ISeeMeBrainstormingCard getCard() {
		return card;
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		try {
			painter.draw(card, this, g, trans);
		} catch (UnsupportedCardException e) {
			LOGGER.debug("Card cannot be drawn: " + card.getId(), e);
		}
	}

	/**
	 * Stays permeable, so the drags after a press reach the move tracker through the controller.
	 */
	@Override
	public boolean isPermeable() {
		return true;
	}

	@Override
	public void mousePressed(IDocMouseEvent event) {
		// Other buttons pass through and start no drag.
		if (!event.isButton1_Left()) {
			return;
		}
		Controller controller = SeeMeContextFactory.getContext().getController();
		// On a stack several cards are hit, bottom card first; each later (upper) card replaces the
		// tracker of the one below, so the top card is dragged and the tracker from before the
		// press is restored afterwards.
		if (event != lastPressEvent) {
			// Compared by identity: a new event object is a new press, so the tracker it finds is
			// the one to restore later.
			lastPressEvent = event;
			trackerBeforePress = controller.getCurrentTracker();
		} else {
			controller.setCurrentTracker(trackerBeforePress);
		}
		// Grab point inside the card, handed to the tracker; a press at (130, 75) on a card at
		// (100, 50) gives (30, 25).
		Point2D offset = new Point2D.Double(event.getX() - getX(), event.getY() - getY());
		controller.setCurrentTracker(new CardLayerComponentMoveTracker(controller, cardAreaController, this, offset));
		event.consume();
	}
}
