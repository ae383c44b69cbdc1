/*
 * Drags a brain table as a grid-snapped outline on the feedback layer, then moves the real table
 * on release. The constructor captures the table's frame, its size and the controller's current
 * tracker. Drag events only reposition the outline. Release removes the outline, asks the brain
 * table controller to move by the distance between the table's old and new top-left corners, and
 * restores the saved tracker.
 */
package tordalor.brainstorming.tracker;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.commons.geo.DoubleDimension2D;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.canvas.BrainTableMoveFeedback;

public class BrainTableMoveTracker extends Tracker {

	private final Tracker previousTracker;
	private final IBrainTableController brainTableController;
	private final BrainTableMoveFeedback feedback;
	private final Dimension2D size;
	/**
	 * Distance from the table's top-left corner to the grab point; it is subtracted from each
	 * mouse position so the table keeps its place under the cursor.
	 */
	private final Dimension2D offset;

	public BrainTableMoveTracker(Controller controller, IBrainTableController brainTableController, Dimension2D offset) {
		super(controller);
		controller.setCanvasCursor(1);
		this.brainTableController = brainTableController;
		// Saved so mouseReleased can hand control back to it.
		this.previousTracker = controller.getCurrentTracker();
		this.offset = offset;
		this.feedback = new BrainTableMoveFeedback(brainTableController.getBrainTableLayout());
		this.feedback.setFrame(brainTableController.getBrainTableLayerComponent().getFrame());
		// Taken once from the outline, so dragging changes only its position, never its size.
		size = new DoubleDimension2D(feedback.getWidth(), feedback.getHeight());
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(feedback);
	}
	
	@Override
	public void mouseDragged(IDocMouseEvent e) {
		autoScroll(e);
		Point2D.Double pos = new Point2D.Double(e.getX() - offset.getWidth(), e.getY() - offset.getHeight());
		pos = this.getController().getGridController().griddifyPoint(pos);
		feedback.setFrame(pos, size);
		e.getModel().repaint();
	}
	
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		autoScroll(e);
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(feedback);
		Point2D.Double pos = new Point2D.Double(e.getX() - offset.getWidth(), e.getY() - offset.getHeight());
		pos = this.getController().getGridController().griddifyPoint(pos);
		// Example: with a snapped x of 120 and the table at x 100, dx is 20; the int cast
		// truncates any fraction.
		int dx = (int)(pos.getX() - brainTableController.getBrainTableLayerComponent().getX());
		int dy = (int)(pos.getY() - brainTableController.getBrainTableLayerComponent().getY());
		brainTableController.move(dx, dy);
		getController().setCurrentTracker(previousTracker);
		e.getModel().repaint();
	}
}
