package seeme.model.structure.embedable;

import java.awt.geom.Rectangle2D;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;

/**
 * Einbettung eines Ankerpunkts: nach dem Umhaengen zieht die Relation in den gemeinsamen
 * Vorfahren ihrer Enden nach. Ein an ein Element gebundener (spezifizierter) Ankerpunkt bleibt
 * beim automatischen Einbetten, wo er ist.
 */
public class EmbedableComponentOfAnchorPoint extends EmbedableComponent {

	private static final long serialVersionUID = -2650532005596643817L;

	public EmbedableComponentOfAnchorPoint(Element kompositum) {
		super(kompositum);
	}

	private AnchorPoint getAnchorPoint() {
		return (AnchorPoint) getKompositum();
	}

	@Override
	public void embed(Element newParent) {
		// The anchor point is moved first, so the relation computes its common ancestor from the
		// new parent.
		super.embed(newParent);
		Relation relation = getAnchorPoint().getRelation();
		// Only relations with a point container and relation-type embedding follow their anchor
		// point.
		if (relation != null && relation.getRelationPointContainer() != null
				&& relation.getEmbedableComponent() instanceof EmbedableComponentOfRelation) {
			relation.embed();
		}
	}

	@Override
	public void embedIfPossible() {
		AnchorPoint ap = getAnchorPoint();
		// Specified anchor points stay bound to their element.
		if (ap.isSpecified() || !Element.isEmbeddingsCanChangeAutomatically()) {
			return;
		}
		// Rectangle2D.contains rejects a rectangle of width or height zero. The smallest positive
		// size makes the test a point test that can still succeed.
		Element target = findParentAt(new Rectangle2D.Double(ap.getX(), ap.getY(), Double.MIN_VALUE, Double.MIN_VALUE));
		if (target != null && target != ap.getParent()) {
			embed(target);
		}
	}
}
