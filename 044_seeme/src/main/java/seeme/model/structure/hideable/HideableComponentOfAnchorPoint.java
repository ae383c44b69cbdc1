package seeme.model.structure.hideable;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;

/**
 * Versteckbarkeit eines Ankerpunkts: er nutzt die gemeinsame Hidestepliste seiner Relation und
 * wird nie mit dem Element versteckt, in dem er steckt (dort schnappt er zurueck).
 */
public class HideableComponentOfAnchorPoint extends HideableComponent {

	private static final long serialVersionUID = 3470788187405212431L;

	public HideableComponentOfAnchorPoint(Element kompositum) {
		super(kompositum);
	}

	private AnchorPoint getAnchorPoint() {
		return (AnchorPoint) getKompositum();
	}

	@Override
	public HidestepList getHidestepList() {
		// Reading goes through the anchor point and writing through its relation; both reach the
		// same list of the relation.
		return getAnchorPoint().getCommonHsl();
	}

	@Override
	public void setHidestepList(HidestepList hsl) {
		getAnchorPoint().getRelation().setCommonHsl(hsl);
	}

	@Override
	public boolean isAlwaysHideWithParent() {
		// This is always false, whatever value the setter stored.
		return false;
	}
}
