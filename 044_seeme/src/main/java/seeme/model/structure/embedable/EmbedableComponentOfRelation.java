package seeme.model.structure.embedable;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;

/**
 * Einbettung einer Relation: sie steckt immer im tiefsten gemeinsamen Vorfahren der Elemente,
 * an denen ihre Ankerpunkte haengen.
 */
public class EmbedableComponentOfRelation extends EmbedableComponent {

	private static final long serialVersionUID = 6934434569127245914L;

	public EmbedableComponentOfRelation(Element kompositum) {
		super(kompositum);
	}

	/**
	 * Haengt die Relation in den gemeinsamen Vorfahren ihrer Enden um.
	 */
	public void embed() {
		Relation r = (Relation) getKompositum();
		AnchorPoint ap1 = r.getAnchorPoint1();
		AnchorPoint ap2 = r.getAnchorPoint2();
		// Without both ends and their parents there is no common ancestor, so the relation stays
		// where it is.
		if (ap1 == null || ap2 == null || ap1.getParent() == null || ap2.getParent() == null) {
			return;
		}
		// Walks up from ap2's parent until an ancestor of ap1's parent is reached. Example: ends
		// in A/B/C and A/D give D, which fails, then A, which is taken.
		Element common = ap2.getParent();
		while (common != null && !ap1.getParent().isAncestorOrSelf(common)) {
			common = common.getParent();
		}
		if (common == null) {
			// No common ancestor: the relation goes to the canvas. This needs the relation to have
			// a model.
			common = r.getModel().getCanvasConnector();
		}
		// The relation is embedded only when the parent actually changes.
		if (common != r.getParent()) {
			embed(common);
		}
	}

	@Override
	public void embedIfPossible() {
		if (Element.isEmbeddingsCanChangeAutomatically()) {
			embed();
		}
	}
}
