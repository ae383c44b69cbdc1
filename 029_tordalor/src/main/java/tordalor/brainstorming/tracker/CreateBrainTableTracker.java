package tordalor.brainstorming.tracker;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

import seeme.canvas.event.AutoBroom;
import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.model.structure.Element;

import tordalor.brainstorming.BrainstormingTopicAlreadyExistsException;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.InvalidBrainstormingTopicTargetElementException;
import tordalor.brainstorming.canvas.BrainTableAreaFeedback;

/**
 * Creates a brain table either directly on a valid topic target element that was clicked, or from
 * a rectangle dragged out with the mouse.
 */
public class CreateBrainTableTracker extends Tracker {

	private Point2D startPoint;
	private final CanvasLayer<LayerComponent> feedbackLayer;
	private final ISeeMeBrainstormingService brainstormingService;
	private final BrainTableAreaFeedback feedback;
	private final IBrainTableLayout layout;
	private boolean brainTableAlreadyCreated;

	public CreateBrainTableTracker(Controller controller, ISeeMeBrainstormingService service, IBrainTableLayout layout) {
		super(controller);
		this.brainstormingService = service;
		this.feedbackLayer = FeedbackLayerFactory.getFeedbackLayer();
		this.feedback = new BrainTableAreaFeedback(layout);
		this.layout = layout;
		controller.getModel().deselectElements();
		AutoBroom.createNewList();
		// Once this is set, drag and release only clean up, so a second table is not created.
		brainTableAlreadyCreated = false; // true if the brain table got already created (mousePressed was pressed on a valid topic target element)
		feedbackLayer.addLayerComponent(feedback);
	}
	
	@Override
	public void mouseDragged(IDocMouseEvent e) {
		if (brainTableAlreadyCreated)
			return;
		updateFeedback(e);

		List<Element> empty = Collections.emptyList();
		// Pushes aside elements that overlap the feedback area while it is being dragged out.
		AutoBroom.moveOverlappingElements(e.getModel(), feedback, getGridController(), empty, 10, empty, empty);
		e.getModel().repaint();
	}

	private void updateFeedback(IDocMouseEvent e) {
		// Snapped the same way as startPoint, so both corners sit on the grid.
		Point2D point = getGridController().isGridActive() ? getGridController().griddifyPoint(e.getPoint()) : e.getPoint();
		this.autoScroll(e);
		
		// calculate upper-left corner, width and height
		double x = Math.min(startPoint.getX(), point.getX());
		double y = Math.min(startPoint.getY(), point.getY());
		double w = Math.abs(point.getX() - startPoint.getX());
		double h = Math.abs(point.getY() - startPoint.getY());

		// ensure minimum size
		final Dimension2D minSize = layout.getMinSize();

		if (w < minSize.getWidth()) {
			if (point.getX() < startPoint.getX()) {
				// When dragging left, the right edge stays at the start point and the extra width
				// grows to the left; start 100, point 80, minimum 50 gives x 50 and w 50.
				x = x + w - minSize.getWidth();
			}
			w = minSize.getWidth();
		}

		if (h < minSize.getHeight()) {
			if (point.getY() < startPoint.getY()) {
				y = y + h - minSize.getHeight();
			}
			h = minSize.getHeight();
		}

		feedback.setRect(x, y, w, h);
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// The feedback is removed before the early return, so it is gone on every path.
		feedbackLayer.removeLayerComponent(feedback);
		if (brainTableAlreadyCreated)
			return;
		updateFeedback(e);
		// The table is built from the feedback area, so updateFeedback has to run just before
		// this.
		brainstormingService.createBrainTable(feedback);
		e.getModel().repaint();
	}
	
	/**
	 * If pressed on a valid topic target element, the brain table is created directly on that element; otherwise the start point of the dragged
	 * area is remembered.
	 */
	@Override
	public void mousePressed(IDocMouseEvent e) {
		// do not start new brain table on topic element
		Element target = e.getModel().getElementOnTarget(e.getX(), e.getY());
		if (target != null && brainstormingService.isValidTopicTargetElement(target)) {
			// The dragged feedback is removed at once because no area will be dragged out.
			feedbackLayer.removeLayerComponent(feedback);
			try {
				brainstormingService.createBrainTableOnElement(target);
			} catch (BrainstormingTopicAlreadyExistsException e1) {
				// TODO handle situation that a topic on this element already exists
			} catch (InvalidBrainstormingTopicTargetElementException e1) {
				// TODO handle situation that no valid target element was specified
			}
			// Set even when creation threw, so a failed attempt still skips the drag-created
			// table.
			brainTableAlreadyCreated = true;
		} else {
			// startPoint is only set here, so drag and release need a press that was not on a
			// topic target.
			startPoint = getGridController().isGridActive() ? getGridController().griddifyPoint(e.getPoint()) : e.getPoint();
		}
	}

}
