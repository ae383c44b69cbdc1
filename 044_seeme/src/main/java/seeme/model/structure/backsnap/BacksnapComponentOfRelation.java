package seeme.model.structure.backsnap;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.presentable.Presentation;

/**
 * Backsnap einer Relation: schnappen beide Enden an denselben sichtbaren Vorfahren zurueck,
 * verschwindet die Relation (hiddenByBacksnap), bis eines der Enden wieder sichtbar wird.
 */
public class BacksnapComponentOfRelation extends Kompositum {

	private static final long serialVersionUID = 2215262553911719585L;

	public BacksnapComponentOfRelation(Relation kompositum) {
		super(kompositum);
	}

	private Relation getRelation() {
		return (Relation) getKompositum();
	}

	/**
	 * @return true, wenn beide Ankerpunkte denselben sichtbaren Parent haben
	 */
	public boolean sameVisibleParent() {
		AnchorPoint ap1 = getRelation().getAnchorPoint1();
		AnchorPoint ap2 = getRelation().getAnchorPoint2();
		// An end without an anchor point or without a backsnap component never counts as shared,
		// so such a relation never collapses.
		if (ap1 == null || ap2 == null || !ap1.hasBacksnapComponentOfAnchorPoint()
				|| !ap2.hasBacksnapComponentOfAnchorPoint()) {
			return false;
		}
		Element vp1 = ap1.getVisibleParent();
		// Two ends that both lack a visible parent (null) do not count as the same parent.
		return vp1 != null && vp1 == ap2.getVisibleParent();
	}

	/**
	 * @return true, wenn mindestens ein Ende zurueckgeschnappt ist
	 */
	public boolean isSnappedBack() {
		AnchorPoint ap1 = getRelation().getAnchorPoint1();
		AnchorPoint ap2 = getRelation().getAnchorPoint2();
		return (ap1 != null && ap1.hasBacksnapComponentOfAnchorPoint() && ap1.useParentPosition())
				|| (ap2 != null && ap2.hasBacksnapComponentOfAnchorPoint() && ap2.useParentPosition());
	}

	/**
	 * Versteckt die Relation samt Relationspunkten, wenn beide Enden in denselben sichtbaren
	 * Vorfahren zurueckgeschnappt sind, und zeigt eine so versteckte Relation wieder, sobald das
	 * nicht mehr gilt. Eine vom Benutzer versteckte Relation bleibt unberuehrt.
	 */
	public void update() {
		Relation r = getRelation();
		Presentation p = r.getPresentation();
		// Deleted relations, relations without a presentation and relations hidden by a hide step
		// are never touched, so the user's hiding wins over backsnap.
		if (r.isDeleted() || p == null || r.hasHidingHidestep()) {
			return;
		}
		// Both checks are needed: two ends in the same visible parent that have not snapped back
		// leave the relation shown.
		boolean collapsed = sameVisibleParent() && isSnappedBack();
		// Only a visible relation is hidden, and only one hidden by backsnap is shown again, so a
		// relation hidden any other way stays hidden.
		if (collapsed && p.isVisible()) {
			setHiddenByBacksnap(r, true);
			for (RelationPoint rp : r.getRelationPoints()) {
				setHiddenByBacksnap(rp, true);
			}
		} else if (!collapsed && p.isHiddenByBacksnap()) {
			setHiddenByBacksnap(r, false);
			for (RelationPoint rp : r.getRelationPoints()) {
				setHiddenByBacksnap(rp, false);
			}
		}
	}

	private void setHiddenByBacksnap(Element e, boolean hidden) {
		Presentation p = e.getPresentation();
		// Showing skips elements that backsnap did not hide, and anything with a hiding hide step
		// is never changed.
		if (p == null || (!hidden && !p.isHiddenByBacksnap()) || e.hasHidingHidestep()) {
			return;
		}
		// Visibility and flag change together, so the flag marks exactly what backsnap hid.
		p.setVisible(!hidden);
		p.setHiddenByBacksnap(hidden);
	}
}
