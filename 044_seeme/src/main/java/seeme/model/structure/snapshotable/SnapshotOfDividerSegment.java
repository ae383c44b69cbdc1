package seeme.model.structure.snapshotable;

import java.awt.geom.Point2D;
import java.io.Serializable;

import seeme.model.structure.DividerSegment;

/**
 * Anfangs- und Endpunkt eines Divider-Segments zum Zeitpunkt eines Snapshots.
 */
public class SnapshotOfDividerSegment implements Serializable {
	private static final long serialVersionUID = -7370990766640829207L;

	private Point2D.Double snapOfStart;

	private Point2D.Double snapOfEnd;

	/**
	 * Merkt sich die Endpunkte des Segments.
	 * @param segment
	 */
	public SnapshotOfDividerSegment(DividerSegment segment) {
		// Only the coordinates are kept, in new points, so later moves of the segment leave the
		// snapshot unchanged.
		snapOfStart = new Point2D.Double(segment.getX1(), segment.getY1());
		snapOfEnd = new Point2D.Double(segment.getX2(), segment.getY2());
	}

	public Point2D.Double getSnapOfStart() {
		return snapOfStart;
	}

	public Point2D.Double getSnapOfEnd() {
		return snapOfEnd;
	}
}
