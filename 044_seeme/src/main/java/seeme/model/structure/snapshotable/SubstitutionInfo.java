package seeme.model.structure.snapshotable;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.SubstitutionRelation;
import seeme.model.structure.WayPoint;

/**
 * Was ein Snapshot ueber eine Substitutionsrelation speichert: die beiden Elemente, zwischen
 * denen sie besteht, ihre Farben und die Lage ihrer Waypoints. Damit wird die Substitution
 * beim Wiederherstellen neu erzeugt und wieder so dargestellt wie zuvor.
 */
public class SubstitutionInfo implements Serializable {
	private static final long serialVersionUID = -1598212935745092843L;

	private Element firstElement;

	private Element secondElement;

	private Color foregroundColor;

	private Color bgColor1;

	private Color bgColor2;

	private List<Point2D.Double> waypointPositions = new ArrayList<Point2D.Double>();

	/**
	 * Merkt sich die Angaben der gegebenen Substitutionsrelation.
	 * @param sr
	 */
	public void setInfo(SubstitutionRelation sr) {
		// Only the parent elements are kept, not the anchor points themselves.
		firstElement = sr.getAnchorPoint1().getParent();
		secondElement = sr.getAnchorPoint2().getParent();
		foregroundColor = sr.getForegroundColor();
		bgColor1 = sr.getBgColor1();
		bgColor2 = sr.getBgColor2();
		// Cleared first, so calling setInfo again replaces the stored waypoints instead of adding
		// to them.
		waypointPositions.clear();
		for (WayPoint wp : sr.getWayPoints()) {
			waypointPositions.add(new Point2D.Double(wp.getX(), wp.getY()));
		}
	}

	/**
	 * Uebertraegt die gemerkten Angaben auf eine neu erzeugte Substitutionsrelation.
	 * @param sr
	 */
	public void refillInformation(SubstitutionRelation sr) {
		// A null relation is ignored.
		if (sr == null) {
			return;
		}
		sr.setForegroundColor(foregroundColor);
		sr.setBgColor1(bgColor1);
		sr.setBgColor2(bgColor2);
		// Waypoints are added only if the relation has none, so existing ones are kept and never
		// doubled.
		if (sr.getWayPoints().isEmpty()) {
			for (Point2D.Double p : waypointPositions) {
				// Cloned so the stored points are not handed to the relation and can fill further
				// relations later.
				sr.addWayPoint((Point2D.Double) p.clone());
			}
		}
	}

	public Element getFirstElement() {
		return firstElement;
	}

	public Element getSecondElement() {
		return secondElement;
	}
}
