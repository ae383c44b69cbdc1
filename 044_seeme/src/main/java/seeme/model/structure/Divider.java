package seeme.model.structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IDivider;
import seeme.commons.profile.IProfile;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.geometric.GeometricDivider;
import seeme.model.structure.snapshotable.SnapshotOfDivider;

/**
 * A line drawn over the model to divide it: a polyline of segments that share their end points,
 * an area (rectangle) or a horizontal or vertical swim lane. A divider is not an element; the
 * model keeps it in its divider list. It may be connected to elements, and is only drawn while
 * one of them is visible.
 */
public class Divider implements Serializable, IDivider {

	private static final long serialVersionUID = -4153186902361040755L;

	/**
	 * getDividerSegments hands out this live list. setSegmentsFromPointList swaps in a new list,
	 * so a list fetched earlier no longer belongs to the divider.
	 */
	private List<DividerSegment> dividerSegments = new ArrayList<DividerSegment>();

	private List<Element> connectedElements = new ArrayList<Element>();

	private boolean rect;
	private boolean horizSwimlane;
	private boolean vertSwimlane;

	private Color lineColor = Color.BLACK;
	/** 0 solid, 1 dotted, 2 dashed (see {@link GeometricDivider}). */
	private int lineType = GeometricDivider.LINE_TYPE_STRAIGHT;
	private int lineThickness = 2;
	/** Alpha of line and fill, 0 (invisible) to 255 (opaque). */
	private int lineTransparency = 255;
	private Color fillColor = Color.WHITE;

	private boolean textPosLeftTop = true;
	private int textSize = 12;
	private Color textColor = Color.BLACK;
	private String text = "";

	private boolean drawOnTop;

	private GeometricDivider geometric;

	public Divider() {
		// Each divider owns its own geometric component, bound to this instance.
		geometric = new GeometricDivider(this);
	}

	public GeometricDivider getGeometric() {
		return geometric;
	}

	/* ---------------------------------------------------------------- */
	/* segments                                                         */
	/* ---------------------------------------------------------------- */

	public List<DividerSegment> getDividerSegments() {
		return dividerSegments;
	}

	/**
	 * Replaces the segments by the polyline through the points: n points give n - 1 segments.
	 */
	public void setSegmentsFromPointList(List<Point2D.Double> points) {
		// Zero or one point gives an empty divider. The points A, B, C, D, A give four segments,
		// and because the last end meets the first start the divider is closed.
		dividerSegments = new ArrayList<DividerSegment>();
		for (int i = 0; i < points.size() - 1; i++) {
			Point2D.Double p1 = points.get(i);
			Point2D.Double p2 = points.get(i + 1);
			// Each segment gets its own copy of the coordinates. Neighbours share end points only
			// by equal values, which setStartPoint and setEndPoint compare exactly.
			dividerSegments.add(new DividerSegment(this, p1.getX(), p1.getY(), p2.getX(), p2.getY()));
		}
	}

	/** Continues the polyline from the end of the last segment to (x, y). */
	public void addSegment(double x, double y) {
		// On an empty divider there is no end to continue from, so the call does nothing. The
		// first segment has to come from setSegmentsFromPointList.
		if (dividerSegments.isEmpty()) {
			return;
		}
		DividerSegment last = dividerSegments.get(dividerSegments.size() - 1);
		dividerSegments.add(new DividerSegment(this, last.getX2(), last.getY2(), x, y));
	}

	public boolean isEmpty() {
		return dividerSegments.isEmpty();
	}

	/** The segment before the given one, or for a closed divider the last one. */
	DividerSegment getSegmentBefore(DividerSegment seg) {
		// DividerSegment does not override equals, so indexOf finds the segment by identity. A
		// segment of another divider gives -1 and so null.
		int i = dividerSegments.indexOf(seg);
		if (i > 0) {
			return dividerSegments.get(i - 1);
		}
		// Only a closed divider wraps from the first segment to the last.
		if (i == 0 && isClosed()) {
			return dividerSegments.get(dividerSegments.size() - 1);
		}
		return null;
	}

	/** The segment after the given one, or for a closed divider the first one. */
	DividerSegment getSegmentBehind(DividerSegment seg) {
		int i = dividerSegments.indexOf(seg);
		if (i >= 0 && i < dividerSegments.size() - 1) {
			return dividerSegments.get(i + 1);
		}
		// A segment not in the list gives -1, which matches size() - 1 only when the list is
		// empty, and then isClosed is false.
		if (i == dividerSegments.size() - 1 && isClosed()) {
			return dividerSegments.get(0);
		}
		return null;
	}

	/** True if the last segment ends where the first begins (e.g. an area). */
	private boolean isClosed() {
		// A line going out and back (A to B to A) has two segments and is never treated as closed,
		// so its two ends don't drag each other.
		if (dividerSegments.size() < 3) {
			return false;
		}
		DividerSegment first = dividerSegments.get(0);
		DividerSegment last = dividerSegments.get(dividerSegments.size() - 1);
		// Exact double comparison. A whole-divider move keeps the ends equal because every
		// coordinate gets the same shift.
		return first.getX1() == last.getX2() && first.getY1() == last.getY2();
	}

	/* ---------------------------------------------------------------- */
	/* selection, moving, drawing                                       */
	/* ---------------------------------------------------------------- */

	public void setSelected(boolean selected) {
		for (DividerSegment seg : dividerSegments) {
			seg.setSelected(selected);
		}
	}

	public boolean isAnySelected() {
		for (DividerSegment seg : dividerSegments) {
			if (seg.isSelected()) {
				return true;
			}
		}
		return false;
	}

	public boolean isAllSelected() {
		// An empty divider counts as not selected, although no segment is unselected.
		if (dividerSegments.isEmpty()) {
			return false;
		}
		for (DividerSegment seg : dividerSegments) {
			if (!seg.isSelected()) {
				return false;
			}
		}
		return true;
	}

	/** The divider moves itself; see {@link #move(double, double)}. */
	public Divider getPositionable() {
		return this;
	}

	/** Moves every segment by (dx, dy). */
	public void move(double dx, double dy) {
		for (DividerSegment seg : dividerSegments) {
			// translate leaves the neighbours alone. With every segment shifted by the same
			// amount, shared ends stay equal, whereas setStartPoint would move a neighbour's end a
			// second time.
			seg.translate(dx, dy);
		}
	}

	public Rectangle2D.Double getBounds() {
		return geometric.getBounds();
	}

	/**
	 * Draws the divider with the line transparency of the divider; boundsView is the visible
	 * part of the view.
	 */
	public void drawTransparent(Transformation t, Graphics2D g, IProfile profile, BasicModel model,
			Rectangle boundsView) {
		geometric.drawTransparent(t, g, profile,
				ModelContextFactory.getContext().getModelSettings().getTransparencyGrade(), boundsView);
	}

	/* ---------------------------------------------------------------- */
	/* connected elements                                               */
	/* ---------------------------------------------------------------- */

	public List<Element> getConnectedElements() {
		return connectedElements;
	}

	public void setConnectedElements(List<Element> connectedElements) {
		// Copied, so later changes to the caller's list don't reach the divider. Duplicates in the
		// given list are kept, unlike with addConnectedElement.
		this.connectedElements = new ArrayList<Element>(connectedElements);
	}

	public void addConnectedElement(Element e) {
		if (!connectedElements.contains(e)) {
			connectedElements.add(e);
		}
	}

	public void clearConnectedElements() {
		connectedElements.clear();
	}

	/**
	 * A divider without connected elements is always drawn; otherwise only while at least one of
	 * them is visible (not hidden and not deleted).
	 */
	public boolean isAnyConnectedElementsVisibleOrEmpty() {
		// A divider connected to nothing is always drawn.
		if (connectedElements.isEmpty()) {
			return true;
		}
		for (Element e : connectedElements) {
			// A deleted element never counts, even if its presentation is still marked visible.
			if (!e.isDeleted() && e.isVisible()) {
				return true;
			}
		}
		return false;
	}

	/** The state of this divider for the named snapshot of the model. */
	public SnapshotOfDivider makeSnapshot(String name, Model model) {
		return new SnapshotOfDivider(this);
	}

	/* ---------------------------------------------------------------- */
	/* kind and style                                                   */
	/* ---------------------------------------------------------------- */

	public boolean isRect() {
		return rect;
	}

	public void setRect(boolean rect) {
		this.rect = rect;
	}

	public boolean isHorizSwimlane() {
		return horizSwimlane;
	}

	public void setHorizSwimlane(boolean horizSwimlane) {
		this.horizSwimlane = horizSwimlane;
	}

	public boolean isVertSwimlane() {
		return vertSwimlane;
	}

	public void setVertSwimlane(boolean vertSwimlane) {
		this.vertSwimlane = vertSwimlane;
	}

	public boolean isSwimlane() {
		return horizSwimlane || vertSwimlane;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public int getLineThickness() {
		return lineThickness;
	}

	public void setLineThickness(int lineThickness) {
		this.lineThickness = lineThickness;
	}

	public int getLineTransparency() {
		return lineTransparency;
	}

	public void setLineTransparency(int lineTransparency) {
		this.lineTransparency = lineTransparency;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public boolean isTextPosLeftTop() {
		return textPosLeftTop;
	}

	public void setTextPosLeftTop(boolean textPosLeftTop) {
		this.textPosLeftTop = textPosLeftTop;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// Null is stored as "", so getText never returns null.
		this.text = text == null ? "" : text;
	}

	public boolean isDrawOnTop() {
		return drawOnTop;
	}

	public void setDrawOnTop(boolean drawOnTop) {
		this.drawOnTop = drawOnTop;
	}
}
