package seeme.model.structure.snapshotable;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Der Zustand eines Dividers zum Zeitpunkt eines Snapshots: Segmente, Art, Stil, Text und
 * verbundene Elemente. Beim Wiederherstellen wird daraus ein neuer Divider gebaut.
 */
public class SnapshotOfDivider implements Serializable {
	private static final long serialVersionUID = 2290437530530474021L;

	/**
	 * Filled only by the constructor, in the divider's segment order.
	 */
	private List<SnapshotOfDividerSegment> dividerSegmentSnapshots = new ArrayList<SnapshotOfDividerSegment>();

	private List<Element> connectedElements;

	private boolean rect;

	private boolean horizSwimlane;

	private boolean vertSwimlane;

	private Color lineColor;

	private int lineType;

	private int lineThickness;

	private int lineTransparency;

	private Color fillColor;

	private boolean textPosLeftTop;

	private int textSize;

	private Color textColor;

	private String text;

	private boolean drawOnTop;

	/**
	 * Merkt sich den aktuellen Zustand des Dividers.
	 * @param div
	 */
	public SnapshotOfDivider(Divider div) {
		for (DividerSegment seg : div.getDividerSegments()) {
			dividerSegmentSnapshots.add(new SnapshotOfDividerSegment(seg));
		}
		// The list is copied, so later connection changes on the divider do not alter the
		// snapshot. The elements themselves are shared, not copied.
		connectedElements = new ArrayList<Element>(div.getConnectedElements());
		rect = div.isRect();
		horizSwimlane = div.isHorizSwimlane();
		vertSwimlane = div.isVertSwimlane();
		lineColor = div.getLineColor();
		lineType = div.getLineType();
		lineThickness = div.getLineThickness();
		lineTransparency = div.getLineTransparency();
		fillColor = div.getFillColor();
		textPosLeftTop = div.isTextPosLeftTop();
		textSize = div.getTextSize();
		textColor = div.getTextColor();
		// leerer Text statt null, der Export prueft auf isEmpty()
		text = div.getText() == null ? "" : div.getText();
		drawOnTop = div.isDrawOnTop();
	}

	/**
	 * Baut einen Divider mit dem gespeicherten Zustand. Verbundene Elemente, die inzwischen
	 * geloescht wurden oder nicht mehr zum Modell gehoeren, werden nicht wieder verbunden.
	 * @param model
	 * @return der neue Divider
	 */
	public Divider restoreDivider(Model model) {
		Divider div = new Divider();
		// n Segmente ergeben n+1 Punkte: Anfang des ersten, dann jeweils das Ende
		ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
		// No segments give an empty point list. The points are cloned so the new divider never
		// shares point objects with this snapshot, which can be restored again.
		for (SnapshotOfDividerSegment seg : dividerSegmentSnapshots) {
			if (points.isEmpty()) {
				points.add((Point2D.Double) seg.getSnapOfStart().clone());
			}
			points.add((Point2D.Double) seg.getSnapOfEnd().clone());
		}
		div.setSegmentsFromPointList(points);
		div.setRect(rect);
		div.setHorizSwimlane(horizSwimlane);
		div.setVertSwimlane(vertSwimlane);
		// This runs on every restore, so the same snapshot can reconnect fewer elements than it
		// stored.
		for (Element e : connectedElements) {
			// Comparing with == means an element counts only if it belongs to this very model
			// instance, not an equal one.
			if (!e.isDeleted() && e.getModel() == model) {
				div.addConnectedElement(e);
			}
		}
		div.setLineColor(lineColor);
		div.setLineType(lineType);
		div.setLineThickness(lineThickness);
		div.setLineTransparency(lineTransparency);
		div.setFillColor(fillColor);
		div.setTextPosLeftTop(textPosLeftTop);
		div.setTextSize(textSize);
		div.setTextColor(textColor);
		div.setText(text);
		div.setDrawOnTop(drawOnTop);
		return div;
	}

	public List<SnapshotOfDividerSegment> getDividerSegmentSnapshots() {
		return dividerSegmentSnapshots;
	}

	public List<Element> getConnectedElements() {
		return connectedElements;
	}

	public boolean isRect() {
		return rect;
	}

	/**
	 * True if either swimlane flag is set. vertSwimlane has no getter of its own here.
	 */
	public boolean isSwimlane() {
		return horizSwimlane || vertSwimlane;
	}

	public boolean isHorizSwimlane() {
		return horizSwimlane;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public int getLineType() {
		return lineType;
	}

	public int getLineThickness() {
		return lineThickness;
	}

	public int getLineTransparency() {
		return lineTransparency;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public boolean isTextPosLeftTop() {
		return textPosLeftTop;
	}

	public int getTextSize() {
		return textSize;
	}

	public Color getTextColor() {
		return textColor;
	}

	public String getText() {
		return text;
	}

	public boolean isDrawOnTop() {
		return drawOnTop;
	}
}
