package tordalor.brainstorming.tracker;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EnumSet;

import seeme.canvas.MainView;
import seeme.canvas.event.Controller;
import seeme.canvas.event.GridController;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;

import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainTableResizeController;
import tordalor.brainstorming.IBrainTableResizeController.ResizeHandle;
import tordalor.brainstorming.canvas.BrainTableAreaFeedback;

/**
 * Resizes the brain table from the grabbed handle, shows the new area as feedback while dragging
 * and applies it on release.
 */
public class BrainTableResizeTracker extends Tracker {

	private IBrainTableResizeController resizeController;
	private IBrainTableLayout brainTableLayout;
	private BrainTableAreaFeedback feedback;
	private ResizeHandle handle;
	private Rectangle2D bounds;
	private Point2D startPosition;
	private Tracker previousTracker;

	/**
	 * Create new instance with the specified brain table controller and specified resize handle
	 * 
	 * @param controller
	 * 
	 * @param resizeController
	 *            the brain table controller on whichs brain table this tracker works
	 * @param resizeHandle
	 *            the resize handle which was used to trigger this tracker - according to this handle, the brain table is resized with a focus on the
	 *            appropriate side or corner the user choose.
	 */
	public BrainTableResizeTracker(Controller controller, IBrainTableResizeController resizeController, ResizeHandle resizeHandle) {
		super(controller);
		this.resizeController = resizeController;
		this.brainTableLayout = resizeController.getBrainTableLayout();
		this.handle = resizeHandle;
		this.bounds = brainTableLayout.getBrainTableBounds();
		this.feedback = new BrainTableAreaFeedback(bounds, brainTableLayout);
		// Must be read before setCurrentTracker(this), otherwise the tracker to restore would be
		// this one.
		this.previousTracker = controller.getCurrentTracker();
		controller.setCurrentTracker(this);
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(feedback);
		// The start position comes from the view's current mouse position, so the tracker must be
		// built while the cursor is over the view.
		obtainOffset();
	}

	/**
	 * store the current mouse position in document coordinates as start position
	 */
	private void obtainOffset() {
		Controller controller = getController();
		MainView view = controller.getView();
		startPosition = view.getTransformation().toDocument(view.getMousePosition());
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		autoScroll(e);
		Point2D point = e.getPoint();
		Point2D offset = calculateOffset(point);
		Rectangle2D adjustedBounds = getAdjustedBounds(offset);
		feedback.setFrame(adjustedBounds);
		getController().getView().repaint();
	}

	/**
	 * Creates an adjusted (resized) bounding rectangle for this tracker's brain table layout.
	 * 
	 * <p>
	 * The adjusted bounding rectangle is determined according to the cursor to document offset and the handle which was grabbed to trigger this
	 * tracker.
	 * 
	 * <p>
	 * This method internally calls {@link #getResizedBounds(Point2D)} and {@link #adjustBounds(Rectangle2D)}
	 * 
	 * @see #getResizedBounds(Point2D)
	 * @see #adjustBounds(Rectangle2D)
	 * 
	 * @param offset
	 *            the offset between mouse cursor position and document position
	 * @return a new bounds rectangle with resized bounds
	 */
	private Rectangle2D getAdjustedBounds(Point2D offset) {
		Rectangle2D resizedBounds = getResizedBounds(offset);
		// Resize first and clamp afterwards, so the minimum size holds even after grid snapping.
		resizedBounds = adjustBounds(resizedBounds);
		return resizedBounds;
	}

	/**
	 * If the specified rectangle of a brain table is too small, it will be adjusted so that the size reaches the minimum brain table size as well as
	 * not moving the (west or) north border of the brain table.
	 * 
	 * <p>
	 * In addition, this method considers the {@link #handle} which was grabbed - according to this handle, a non-meeting of minimum size is adjusted
	 * in a handle-specific way, that is: if the west border or north-west, north-east etc. handles were grabbed, having resized to a size smaller
	 * that the table's minimum size the x- or y-coordinate of the most top or most left edge may be decreased.
	 * 
	 * 
	 * @param bounds
	 *            the bounds to adjust - however, the input object won't be changed
	 * @return the adjusted bounds rectangle
	 */
	private Rectangle2D adjustBounds(Rectangle2D bounds) {
		Dimension2D minSize = brainTableLayout.getMinSize();
		boolean fitsHorizontal = fitsHorizontal(bounds, minSize);
		boolean fitsVertical = fitsVertical(bounds, minSize);
		double minX = bounds.getMinX();
		double minY = bounds.getMinY();
		double maxX = bounds.getMaxX();
		double maxY = bounds.getMaxY();
		// Width and height never fall below the layout's minimum size.
		double width = Math.max(minSize.getWidth(), bounds.getWidth());
		double height = Math.max(minSize.getHeight(), bounds.getHeight());

		// For west-side handles the east edge stays fixed and the west edge is pushed out; with a
		// minimum width of 200 and maxX 500, minX becomes 300.
		if (!fitsHorizontal && EnumSet.of(ResizeHandle.SOUTHWEST, ResizeHandle.WEST, ResizeHandle.NORTHWEST).contains(handle)) {
			minX = maxX - width;
		}

		// For north-side handles the south edge stays fixed in the same way.
		if (!fitsVertical && EnumSet.of(ResizeHandle.NORTHEAST, ResizeHandle.NORTH, ResizeHandle.NORTHWEST).contains(handle)) {
			minY = maxY - height;
		}

		return new Rectangle2D.Double(minX, minY, width, height);
	}

	/**
	 * Return a resized version of the current brain table's bounds according to {@link #handle} specification and the current offset between cursor
	 * position and document position.
	 * 
	 * @param offset
	 *            the offset between point on document and current cursor position
	 * @return a resized version of the current brain table's bounds
	 */
	private Rectangle2D getResizedBounds(Point2D offset) {
		// Always starts from the bounds taken when the drag began, so offsets never add up from
		// one drag event to the next.
		double minX = bounds.getMinX();
		double minY = bounds.getMinY();
		double maxX = bounds.getMaxX();
		double maxY = bounds.getMaxY();
		GridController gridController = getGridController();

		// Each handle moves only its own edges; the opposite edges stay put.
		switch (handle) {
			case NORTH:
				minY += offset.getY();
				if (gridController.isGridActive()) {
					// The snapped edge is cut to int first, so any fraction of the document
					// coordinate is lost.
					minY = gridController.griddifyValue((int) minY);
				}
			break;
			case NORTHEAST:
				minY += offset.getY();
				maxX += offset.getX();
				if (gridController.isGridActive()) {
					minY = gridController.griddifyValue((int) minY);
					maxX = gridController.griddifyValue((int) maxX);
				}
			break;
			case EAST:
				maxX += offset.getX();
				if (gridController.isGridActive()) {
					maxX = gridController.griddifyValue((int) maxX);
				}
			break;
			case SOUTHEAST:
				maxY += offset.getY();
				maxX += offset.getX();
				if (gridController.isGridActive()) {
					maxY = gridController.griddifyValue((int) maxY);
					maxX = gridController.griddifyValue((int) maxX);
				}
			break;
			case SOUTH:
				maxY += offset.getY();
				if (gridController.isGridActive()) {
					maxY = gridController.griddifyValue((int) maxY);
				}
			break;
			case SOUTHWEST:
				maxY += offset.getY();
				minX += offset.getX();
				if (gridController.isGridActive()) {
					maxY = gridController.griddifyValue((int) maxY);
					minX = gridController.griddifyValue((int) minX);
				}
			break;
			case WEST:
				minX += offset.getX();
				if (gridController.isGridActive()) {
					minX = gridController.griddifyValue((int) minX);
				}
			break;
			case NORTHWEST:
				minY += offset.getY();
				minX += offset.getX();
				if (gridController.isGridActive()) {
					minY = gridController.griddifyValue((int) minY);
					minX = gridController.griddifyValue((int) minX);
				}
			break;
		}

		// TODO what to do in case of exceeding document borders?

		double width = maxX - minX;
		// Width or height can come out negative if an edge is dragged past the opposite one;
		// adjustBounds later raises them to the minimum size.
		double height = maxY - minY;
		return new Rectangle2D.Double(minX, minY, width, height);
	}

	/**
	 * 
	 * @param bounds
	 * @param size
	 * @return true if the specified bounds rectangle is greater or equals
	 *         height
	 */
	private boolean fitsVertical(Rectangle2D bounds, Dimension2D size) {
		return bounds.getHeight() >= size.getHeight();
	}

	/**
	 * 
	 * @param bounds
	 * @param size
	 * @return true if the specified bounds rectangle is greater or equals
	 *         width
	 */
	private boolean fitsHorizontal(Rectangle2D bounds, Dimension2D size) {
		return bounds.getWidth() >= size.getWidth();
	}

	/**
	 * 
	 * @param point
	 * @return the offset
	 */
	private Point2D calculateOffset(Point2D point) {
		double x = 0;
		double y = 0;

		// An axis the handle does not resize gets a zero offset, so for instance the EAST handle
		// ignores vertical movement.
		if (handle.isHorizontalResize()) {
			x = point.getX() - startPosition.getX();
		}

		if (handle.isVerticalResize()) {
			y = point.getY() - startPosition.getY();
		}

		return new Point2D.Double(x, y);
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		Point2D offset = calculateOffset(e.getPoint());
		Rectangle2D adjustedBounds = getAdjustedBounds(offset);
		resizeController.setBrainTableBounds(adjustedBounds);
		// Removes every BrainTableAreaFeedback from the feedback layer, not only the one this
		// tracker added.
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponents(BrainTableAreaFeedback.class, false);
		getController().setCurrentTracker(previousTracker);
		getController().getView().repaint();
	}
}
