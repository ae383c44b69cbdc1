package seeme.model.structure.copyandpaste;

import java.util.Map;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Kopieren eines Relationspunkts (Anker- oder Wegpunkt): er wird nur mit seiner Relation kopiert.
 */
public class CopyComponentOfAnchorPoint extends CopyComponent {

	private static final long serialVersionUID = 1177946416355700040L;

	public CopyComponentOfAnchorPoint(Element kompositum) {
		super(kompositum);
		// A point is never planned through the copyAlways rule; it is copied only via its
		// relation.
		setCopyAlways(false);
	}

	private CopyComponent getRelationCopyComponent() {
		Relation relation = ((RelationPoint) getKompositum()).getRelation();
		return relation == null ? null : relation.getCopyComponent();
	}

	/**
	 * Ein Ende, dessen Element nicht mitkopiert wurde, liegt frei auf dem Canvas.
	 */
	@Override
	protected void prepareCopy(Element orig, Element copy, Map<Object, Object> crt, Model target) {
		super.prepareCopy(orig, copy, crt, target);
		// If the end's parent is missing or was not copied, the copy is embedded into the canvas
		// and marked unspecified.
		if (copy instanceof AnchorPoint && (orig.getParent() == null || !(crt.get(orig.getParent()) instanceof Element))) {
			((AnchorPoint) copy).setSpecified(false);
		}
	}

	@Override
	protected void addToPlan(Plan plan) {
		// The whole relation is planned instead of the point; a point without a relation is never
		// copied.
		CopyComponent cc = getRelationCopyComponent();
		if (cc != null) {
			cc.addToPlan(plan);
		}
	}
}
