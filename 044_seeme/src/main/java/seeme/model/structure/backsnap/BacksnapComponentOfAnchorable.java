package seeme.model.structure.backsnap;

import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Relation;

/**
 * Backsnap eines Elements, an dem Relationen haengen: kennt die Relationen, deren Ankerpunkte im
 * Element oder in seinen Unterelementen stecken, und bringt sie nach Verstecken, Zeigen,
 * Verschieben oder Groessenaenderung auf den neuen Stand.
 */
public class BacksnapComponentOfAnchorable extends Kompositum {

	private static final long serialVersionUID = -8045000932006346458L;

	public BacksnapComponentOfAnchorable(Element kompositum) {
		super(kompositum);
	}

	public List<Relation> getAnchoredRelations() {
		List<Relation> relations = new ArrayList<Relation>();
		for (AnchorPoint ap : getKompositum().getAllAnchorPoints()) {
			Relation r = ap.getRelation();
			// A relation anchored here more than once, e.g. with both ends, is listed once. Points
			// without a relation are skipped.
			if (r != null && !relations.contains(r)) {
				relations.add(r);
			}
		}
		return relations;
	}

	public void updateRelations() {
		for (Relation r : getAnchoredRelations()) {
			// Relations without their own backsnap component are left as they are.
			if (r.hasBacksnapComponentOfRelation()) {
				r.getBacksnapComponentOfRelation().update();
			}
		}
	}
}
