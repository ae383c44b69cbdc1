/*
 * Gives an element anchoring behaviour: it says whether the element's type may carry anchor
 * points, lists the elements on the far side of its anchor points, and on delete moves relations
 * and waypoints off the element onto its parent. delete() runs deembedRelations() before it clears
 * the element's reference to this component. The anchorable flag is worked out once and then
 * cached in a field.
 */
package seeme.model.structure.anchorable;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Kompositum;
import seeme.model.structure.backsnap.BacksnapComponentOfAnchorable;
import seeme.model.structure.deleteable.Deleteable;

public class AnchorableComponent extends Kompositum implements Anchorable, Deleteable {

	private static final long serialVersionUID = 1733629601022399913L;
	private static final Logger LOGGER = Logger
			.getLogger(AnchorableComponent.class);
	/**
	 * Cached result of isAnchorable(); it stays null until the first call computes it.
	 */
	protected Boolean anchorable;
	private BacksnapComponentOfAnchorable backsnapComponentOfAnchorable;

	public AnchorableComponent(Element kompositum) {
		super(kompositum);
		// The backsnap component is built for the same element that was passed to the superclass.
		this.backsnapComponentOfAnchorable = new BacksnapComponentOfAnchorable(
				kompositum);
	}

	@Override
	public void delete() {
		LOGGER.debug("delete() START");
		deembedRelations();
		getKompositum().setAnchorableComponent(null);
		LOGGER.debug("delete() ENDE");
	}

	@Override
	public void deembedRelations() {

		Element k = getKompositum();

		// alle anchorPoints, die die Relations tragen
		List<AnchorPoint> aps = getAllAnchorPointsWhoTransfer();

		LOGGER.debug("deembedRelations() 0 aps.size(): " + aps.size() + " START");

		for (int i = 0; i < aps.size(); i++) {
			AnchorPoint ap = aps.get(i);

			ap.setSpecified(false);
			// The coordinates are read before embed() and set again afterwards, so the anchor
			// point keeps its place after it moves to the parent.
			Point2D.Double position = new Point2D.Double(ap.getX(), ap.getY());
			ap.embed(k.getParent());

			// Relations in das Backsnap-System uebernehmen:

			// Backsnap:
			ap.getModel().getBacksnapManager().updateRelation(ap.getRelation());
			ap.setPosition(position);
			// For a hidden relation the position is also stored as the position on the parent, and
			// the backsnap manager is told through updateAfterHideMe.
			if (ap.getRelation().isHidden()) {
				ap.setPositionOnParent(position);
				ap.getModel().getBacksnapManager().updateAfterHideMe(ap.getRelation());
			}
		}

		// waypoints auch entkoppeln:
		List<Element> wps = k.getSpecialChilds("WAYPOINT");
		for (int i = 0; i < wps.size(); i++) {
			Element wp = wps.get(i);
			Point2D.Double position = new Point2D.Double(wp.getX(), wp.getY());
			wp.embed(k.getParent());
			wp.setPosition(position);
		}
		LOGGER.debug("deembedRelations() ENDE");
	}

	@Override
	public void deleteRelations() {

	}

	/**
	 * Keeps only anchor points whose relation's other end is not among this element's anchor
	 * points. For example, with v = [A, B, C], where A and B end the same relation and C's partner
	 * lies elsewhere, the result is [C].
	 */
	private List<AnchorPoint> getAllAnchorPointsWhoTransfer() {

		List<AnchorPoint> v = getKompositum().getAllAnchorPoints();

		List<AnchorPoint> erg = new Vector<AnchorPoint>();
		for (int i = 0; i < v.size(); i++) {

			AnchorPoint current = v.get(i);
			AnchorPoint test = (current.getRelation().getAnchorPoint1() == current) ? current
					.getRelation().getAnchorPoint2()
					: current.getRelation().getAnchorPoint1();

			boolean yes = false;

			for (int j = 0; j < v.size(); j++) {
				// The check compares by identity, not by equals().
				yes = yes || (v.get(j) == test);
			}

			if (!yes) {
				erg.add(current);
			}
		}

		return erg;
	}

	@Override
	public List<Element> getRelatedElements() {
		List<Element> v = new ArrayList<Element>();
		Iterator<AnchorPoint> e = getKompositum().getAnchorPoints().iterator();
		while (e.hasNext()) {
			AnchorPoint thisSide = e.next();
			v.add(thisSide.getElementOnOtherSide());
		}
		return v;
	}

	@Override
	public boolean hasAnchorPoints() {
		return !getKompositum().getAnchorPoints().isEmpty();
	}

	@Override
	public boolean isAnchorable() {
		if(anchorable == null){
			ElementSet parentsOfAnchorPoint = ElementSet.getElementSet_ParentsOfAnchorPoint();
			anchorable = parentsOfAnchorPoint.contains(getKompositum().getType());
		}
		return anchorable;
	}

	public boolean hasBacksnapComponentOfAnchorable() {
		return getBacksnapComponentOfAnchorable() != null;
	}

	public BacksnapComponentOfAnchorable getBacksnapComponentOfAnchorable() {
		return backsnapComponentOfAnchorable;
	}

}
