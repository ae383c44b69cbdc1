/*
 * Moves a card layer component with the mouse, snapping its top-left corner to the grid and
 * keeping its starting size. On release it hands the placed component to the card area controller
 * to create a card element, then restores the tracker that was current at construction.
 */
package tordalor.brainstorming.tracker;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.commons.geo.DoubleDimension2D;

import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.canvas.CardLayerComponent;

public class CardLayerComponentMoveTracker extends Tracker {

	private CardLayerComponent cardLayerComponent;
	private Tracker previousTracker;
	/**
	 * Grab point relative to the card's corner, subtracted from each mouse position.
	 */
	private Point2D offset;
	private Dimension2D size;
	private ICardAreaController cardAreaController;

	public CardLayerComponentMoveTracker(Controller controller, ICardAreaController cardAreaController, CardLayerComponent cardLayerComponent, Point2D offset) {
		super(controller);
		this.cardLayerComponent = cardLayerComponent;
		this.offset = offset;
		this.cardAreaController = cardAreaController;
		this.previousTracker = controller.getCurrentTracker();
		// Captured once so the card keeps its size while dragged.
		this.size = new DoubleDimension2D(cardLayerComponent.getWidth(), cardLayerComponent.getHeight());
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		autoScroll(e);
		Point2D.Double location = new Point2D.Double(e.getX() - offset.getX(), e.getY() - offset.getY());
		location = getController().getGridController().griddifyPoint(location);
		cardLayerComponent.setFrame(location, size);
		e.getModel().repaint();
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		autoScroll(e);
		Point2D.Double location = new Point2D.Double(e.getX() - offset.getX(), e.getY() - offset.getY());
		location = getController().getGridController().griddifyPoint(location);
		// The frame is set again here, so the element is built from the release position even if
		// no drag event came before.
		cardLayerComponent.setFrame(location, size);
		cardAreaController.createCardElementFromComponent(cardLayerComponent);
		e.getModel().repaint();
		getController().setCurrentTracker(previousTracker);
	}

}
