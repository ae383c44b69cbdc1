package seeme.model.structure.hideable;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Versteckbarkeit einer Relation: die Relation teilt eine Hidestepliste (commonHsl) mit ihren
 * Relationspunkten, und wird sie versteckt, verschwinden ihre Relationspunkte im selben Schritt.
 */
public class HideableComponentOfRelation extends HideableComponent {

	private static final long serialVersionUID = -1840963357796425130L;

	/** Gemeinsame Hidestepliste der Relation und ihrer Relationspunkte. */
	private HidestepList commonHsl = new HidestepList();

	public HideableComponentOfRelation(Relation kompositum) {
		super(kompositum);
	}

	@Override
	protected boolean hideInStep(Hidestep hs, boolean asChild, boolean exclusive) {
		// Relation points are hidden only if the relation itself was hidden just now; they are
		// marked as hidden as a child.
		boolean hidden = super.hideInStep(hs, asChild, exclusive);
		if (hidden) {
			for (RelationPoint rp : ((Relation) getKompositum()).getRelationPoints()) {
				if (rp.hasHideableComponent() && rp.getHideableComponent() instanceof HideableComponent) {
					((HideableComponent) rp.getHideableComponent()).hideInStep(hs, true, false);
				}
			}
		}
		return hidden;
	}

	@Override
	public HidestepList getHidestepList() {
		return getCommonHsl();
	}

	@Override
	public void setHidestepList(HidestepList hsl) {
		setCommonHsl(hsl);
	}

	public HidestepList getCommonHsl() {
		if (commonHsl == null) { // kann nach persistenz notwendig sein
			commonHsl = new HidestepList();
		}
		return commonHsl;
	}

	public void setCommonHsl(HidestepList commonHsl) {
		this.commonHsl = commonHsl;
	}

	/**
	 * Relationen vor Version 1.2 hielten ihre Versteckschritte in der eigenen Liste; diese wird
	 * zur gemeinsamen Liste, und die Schritte gehoeren danach der Relation.
	 */
	public void versionUpdate(double version) {
		// The comparison is inclusive, so files of version 1.2 are migrated too.
		if (version <= 1.2) {
			HidestepList own = super.getHidestepList();
			// A missing or empty common list is replaced by the relation's own list; otherwise the
			// relation's own steps are appended after the existing ones.
			if (commonHsl == null || commonHsl.isEmpty()) {
				commonHsl = own;
			} else {
				for (Hidestep hs : own.getHidesteps()) {
					commonHsl.add(hs);
				}
			}
			Element relation = getKompositum();
			for (Hidestep hs : commonHsl.getHidesteps()) {
				// Every step in the common list, including those that were already there, gets the
				// relation as its owner.
				hs.setOwner(relation);
			}
			// The relation's own list is replaced by an empty one, so no step sits in two lists
			// and a repeated call adds nothing.
			super.setHidestepList(new HidestepList());
		}
	}
}
