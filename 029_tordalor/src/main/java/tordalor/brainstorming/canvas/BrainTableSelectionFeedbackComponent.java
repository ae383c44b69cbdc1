package tordalor.brainstorming.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EnumMap;
import java.util.Map;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;

import tordalor.brainstorming.IBrainTableResizeController;
import tordalor.brainstorming.IBrainTableResizeController.ResizeHandle;

/**
 * Marks a selected brain table with a frame and the eight resize handles at its corners and edge
 * centres. Pressing a handle starts the resize through the resize controller; everywhere else the
 * mouse passes through.
 */
public class BrainTableSelectionFeedbackComponent extends BrainTableFeedbackComponent {

	private static final long serialVersionUID = -2930781101233578010L;

	/**
	 * Pure blue, for the dashed frame and the handle borders.
	 */
	private static final Color COLOR = new Color(0, 0, 255);

	/**
	 * Dashed, 4 on and 3 off; the handles are drawn solid.
	 */
	private static final BasicStroke STROKE = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
			new float[] { 4f, 3f }, 0f);

	private final IBrainTableResizeController resizeController;

	/**
	 * Bounds of the selected table; kept as given, so the feedback follows later changes of that
	 * rectangle after {@link #update()}.
	 */
	private Rectangle2D brainTableBounds;

	public BrainTableSelectionFeedbackComponent(BrainTableLayerComponent component,
			IBrainTableResizeController resizeController) {
		this.resizeController = resizeController;
		// The table component is a Rectangle2D itself, so update() later reads its current frame.
		setBrainTableBounds(component);
	}

	/**
	 * Sets the table bounds to mark; the component itself covers them plus half a handle on every
	 * side.
	 */
	public void setBrainTableBounds(Rectangle2D bounds) {
		this.brainTableBounds = bounds;
		update();
	}

	/**
	 * Takes over the current values of the table bounds.
	 */
	public void update() {
		// Half a handle on every side, so handles centred on the edges lie inside this frame.
		// Handle size 8 and table (100, 50, 200, 120) give frame (96, 46, 208, 128).
		double h = getHandleSize() / 2d;
		setFrame(brainTableBounds.getX() - h, brainTableBounds.getY() - h, brainTableBounds.getWidth() + 2 * h,
				brainTableBounds.getHeight() + 2 * h);
	}

	private double getHandleSize() {
		return resizeController.getResizeHandleSize();
	}

	/**
	 * Handle squares in document coordinates, centred on the corners and edge centres.
	 */
	private Map<ResizeHandle, Rectangle2D> getHandles() {
		Rectangle2D b = brainTableBounds;
		double s = getHandleSize();
		// An EnumMap iterates in enum order, so where handles overlap on a tiny table the first in
		// that order wins in getHandleAt.
		Map<ResizeHandle, Rectangle2D> result = new EnumMap<ResizeHandle, Rectangle2D>(ResizeHandle.class);
		result.put(ResizeHandle.NORTHWEST, handle(b.getMinX(), b.getMinY(), s));
		result.put(ResizeHandle.NORTH, handle(b.getCenterX(), b.getMinY(), s));
		result.put(ResizeHandle.NORTHEAST, handle(b.getMaxX(), b.getMinY(), s));
		result.put(ResizeHandle.EAST, handle(b.getMaxX(), b.getCenterY(), s));
		result.put(ResizeHandle.SOUTHEAST, handle(b.getMaxX(), b.getMaxY(), s));
		result.put(ResizeHandle.SOUTH, handle(b.getCenterX(), b.getMaxY(), s));
		result.put(ResizeHandle.SOUTHWEST, handle(b.getMinX(), b.getMaxY(), s));
		result.put(ResizeHandle.WEST, handle(b.getMinX(), b.getCenterY(), s));
		return result;
	}

	private static Rectangle2D handle(double cx, double cy, double size) {
		// Centre (100, 50) and size 8 give (96, 46, 8, 8).
		return new Rectangle2D.Double(cx - size / 2, cy - size / 2, size, size);
	}

	/**
	 * @return the handle at the point, or <code>null</code>
	 */
	public ResizeHandle getHandleAt(Point2D point) {
		for (Map.Entry<ResizeHandle, Rectangle2D> entry : getHandles().entrySet()) {
			if (entry.getValue().contains(point)) {
				return entry.getKey();
			}
		}
		return null;
	}

	@Override
	public boolean isHit(Point2D point) {
		// Only the handles take the mouse; the frame and the inside pass through.
		return getHandleAt(point) != null;
	}

	@Override
	public void mouseMoved(IDocMouseEvent event) {
		ResizeHandle handle = getHandleAt(event.getPoint());
		// Only moves over a handle are reported.
		if (handle != null) {
			resizeController.resizeHandleHovered(handle);
		}
	}

	@Override
	public void mousePressed(IDocMouseEvent event) {
		ResizeHandle handle = getHandleAt(event.getPoint());
		// Presses beside the handles or with other buttons pass through.
		if (handle == null || !event.isButton1_Left()) {
			return;
		}
		// the resize tracker takes the following drags; the press itself is not passed on, so no
		// table below starts a move
		resizeController.resize(handle);
		event.consume();
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		// The frame marks the table bounds, not this component's larger frame.
		Rectangle frame = trans.toView(brainTableBounds);
		g.setColor(COLOR);
		g.setStroke(STROKE);
		g.drawRect(frame.x, frame.y, frame.width, frame.height);
		// Solid stroke for the handles.
		g.setStroke(new BasicStroke(1f));
		for (Rectangle2D handle : getHandles().values()) {
			Rectangle r = trans.toView(handle);
			// White fill under a blue border keeps handles visible over the table.
			g.setColor(Color.WHITE);
			g.fillRect(r.x, r.y, r.width, r.height);
			g.setColor(COLOR);
			g.drawRect(r.x, r.y, r.width, r.height);
		}
	}
}
