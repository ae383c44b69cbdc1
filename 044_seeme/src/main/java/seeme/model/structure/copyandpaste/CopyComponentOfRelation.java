package seeme.model.structure.copyandpaste;

import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Kopieren einer Relation: die Relation wird mit ihren Relationspunkten kopiert. Sind die Elemente
 * an ihren Enden ausgewaehlt, werden sie vorher eingeplant; ein Ende ohne kopiertes Element
 * bleibt frei auf dem Canvas.
 */
public class CopyComponentOfRelation extends CopyComponent {

	private static final long serialVersionUID = -4203364744437779924L;

	public CopyComponentOfRelation(Element kompositum) {
		super(kompositum);
	}

	private Relation getRelation() {
		return (Relation) getKompositum();
	}

	@Override
	protected List<Element> getGroup() {
		List<Element> group = new ArrayList<Element>();
		// The relation comes first, as getGroup requires, and its points follow so all are planned
		// together.
		group.add(getRelation());
		group.addAll(getRelation().getRelationPoints());
		return group;
	}

	@Override
	protected void planPrerequisites(Plan plan) {
		for (RelationPoint rp : getRelation().getRelationPoints()) {
			Element end = rp.getParent();
			// Only selected ends that have a copy component are planned first. Other ends stay
			// unplanned, and their points end up free on the canvas.
			if (end != null && !plan.isTaken(end) && plan.isSelected(end) && end.getCopyComponent() != null) {
				end.getCopyComponent().addToPlan(plan);
			}
		}
	}
}
