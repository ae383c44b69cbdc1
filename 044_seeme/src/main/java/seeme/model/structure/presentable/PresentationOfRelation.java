package seeme.model.structure.presentable;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Relation;
import seeme.model.structure.WayPoint;

/**
 * Presentation einer Relation. Sie kann die Positionen der Waypoints sichern und wieder
 * herstellen (aeltere Modelle haben die Waypoints nur so gespeichert).
 */
public class PresentationOfRelation extends Presentation {
	private static final long serialVersionUID = 5014874306815466329L;

	/** Gesicherte Waypointpositionen in Reihenfolge der Relation */
	private List<Point2D.Double> waypointPositions;

	/**
	 * Standardkonstruktor
	 * @param kompositum die Relation
	 */
	public PresentationOfRelation(Relation kompositum) {
		super(kompositum);
	}

	/*
	 * @see seeme.model.structure.presentable.Presentation#clone()
	 */
	@Override
	public Object clone() {
		// Each saved point is copied, so a snapshot does not share points with the live
		// presentation.
		PresentationOfRelation copy = (PresentationOfRelation) super.clone();
		if (waypointPositions != null) {
			copy.waypointPositions = new ArrayList<Point2D.Double>();
			for (Point2D.Double p : waypointPositions) {
				copy.waypointPositions.add((Point2D.Double) p.clone());
			}
		}
		return copy;
	}

	/**
	 * Merkt sich die aktuellen Positionen aller Waypoints der Relation.
	 */
	public void saveWaypointPositions() {
		// Replaces any earlier saved list. kompositum is a Relation here, because the constructor
		// only accepts one.
		waypointPositions = new ArrayList<Point2D.Double>();
		for (WayPoint wp : ((Relation) kompositum).getWayPoints()) {
			waypointPositions.add(new Point2D.Double(wp.getX(), wp.getY()));
		}
	}

	/**
	 * Setzt die Waypoints wieder auf die gesicherten Positionen. Fehlende Waypoints werden am
	 * Ende angehaengt. Ohne gesicherte Positionen passiert nichts.
	 */
	public void restoreWaypointPositions() {
		if (waypointPositions == null) {
			return;
		}
		Relation rel = (Relation) kompositum;
		List<WayPoint> wps = rel.getWayPoints();
		// Saved positions are matched to waypoints by index. Extra saved positions add waypoints;
		// waypoints beyond the saved count keep their positions.
		for (int i = 0; i < waypointPositions.size(); i++) {
			Point2D.Double p = waypointPositions.get(i);
			if (i < wps.size()) {
				wps.get(i).setPosition(p.getX(), p.getY());
			}
			else {
				rel.addWayPoint(p);
			}
		}
	}
}
