package tordalor.brainstorming.canvas;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.commons.geo.DoubleDimension2D;

import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.controller.BrainTableController;

/**
 * The brain table on the canvas: its frame is the table's bounds, which it hands on to its layout.
 * Only the header takes the mouse: a press there selects the table and starts moving it, a double
 * click edits the topic. Everything else passes through to the model below.
 */
public class BrainTableLayerComponent extends LayerComponent {

	private static final long serialVersionUID = 8087232478914474950L;

	private final BrainTableController controller;

	private IBrainTableLayout layout;

	/**
	 * Distance of the last press from the table's top-left corner.
	 */
	private Dimension2D currentMouseOffset = new DoubleDimension2D(0, 0);

	public BrainTableLayerComponent(BrainTableController controller) {
		this.controller = controller;
	}

	/**
	 * The layout gets the current frame at once and every later frame.
	 */
	public void setBrainTableLayout(IBrainTableLayout layout) {
		this.layout = layout;
		updateLayout();
	}

	@Override
	public void setRect(double x, double y, double w, double h) {
		super.setRect(x, y, w, h);
		updateLayout();
	}

	@Override
	public void setRect(Rectangle2D r) {
		super.setRect(r);
		updateLayout();
	}

	private void updateLayout() {
		// Frames set before a layout exists are only stored; setBrainTableLayout hands over the
		// current one.
		if (layout != null) {
			// Both setRect overloads end here, so header hits and painting follow every new frame.
			layout.setBrainTableBounds(getBounds2D());
		}
	}

	/**
	 * @return the distance of the last mouse press from the top-left corner
	 */
	public Dimension2D getCurrentMouseOffset() {
		return currentMouseOffset;
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		if (layout != null) {
			layout.paint(controller.getBrainTableStateDataProvider(), trans, g);
		}
	}

	@Override
	public boolean isHit(Point2D point) {
		// Without a layout nothing is hit and every press passes through.
		return layout != null && layout.isHeaderHit(point);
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
		// Other buttons pass through unconsumed.
		if (!event.isButton1_Left()) {
			return;
		}
		// In document units; a press at (130, 75) on a table at (100, 50) gives (30, 25).
		currentMouseOffset = new DoubleDimension2D(event.getX() - getX(), event.getY() - getY());
		controller.setSelected(true);
		controller.setDragged(true);
		controller.moveTopic();
		// Consumed, so no element below reacts to the same press.
		event.consume();
	}

	@Override
	public void mouseClicked(IDocMouseEvent event) {
		if (event.getClickCount() == 2 && event.isButton1_Left()) {
			controller.editTopic();
		}
		// Every click on the header is consumed, also single and right clicks, so none reaches the
		// model below.
		event.consume();
	}
}
