package seeme.model.structure;

/**
 * A point of a relation: one of its two anchor points or a way point between them. The relation
 * keeps its points in order in its {@link RelationPointContainer}.
 */
public abstract class RelationPoint extends Element {

	private static final long serialVersionUID = -2440381590592575236L;

	private Relation relation;

	protected RelationPoint(Relation relation) {
		super(relation.getModel());
		this.relation = relation;
	}

	public Relation getRelation() {
		return relation;
	}

	/** The point before this one on the relation, or null for the first anchor point. */
	public RelationPoint getRelationPointBefore() {
		// Assumes the relation already has its point container.
		return relation.getRelationPointContainer().getBefore(this);
	}

	/** The point behind this one on the relation, or null for the last anchor point. */
	public RelationPoint getRelationPointBehind() {
		return relation.getRelationPointContainer().getBehind(this);
	}

	/** The nearest visible point before this one, or null. */
	public RelationPoint getVisibleRelationPointBefore() {
		RelationPoint rp = getRelationPointBefore();
		// Hidden points are skipped. The result is null when every point before this one is hidden
		// or there is none.
		while (rp != null && !rp.isVisible()) {
			rp = relation.getRelationPointContainer().getBefore(rp);
		}
		return rp;
	}
}
