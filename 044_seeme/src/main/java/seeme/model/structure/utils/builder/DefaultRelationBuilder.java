/*
 * Supplies the components a relation element needs. Each method first checks that the element is a
 * Relation, then wraps it in a new component object. Geometry, copying, embedding, hiding,
 * presentation, snapshots and backsnap use relation-specific classes, while deletion, positioning,
 * alignment and anchoring use general classes. No state is kept, so calls may come in any order
 * and each returns a fresh instance.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.backsnap.BacksnapComponentOfRelation;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfRelation;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.embedable.EmbedableComponentOfRelation;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponentOfRelation;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfRelation;
import seeme.model.structure.snapshotable.SnapshotComponentOfRelation;
import seeme.model.structure.snapshotable.Snapshotable;

public class DefaultRelationBuilder implements IRelationBuilder {

	@Override
	public Geometric createGeometric(Element aElement) {
		validateType(aElement);
		return new GeometricRelation(aElement);
	}

	/**
	 * instanceof is false for null, so a null element fails like a non-relation, with a
	 * RuntimeException that carries no message. Being private, this check is not replaced by a
	 * subclass's method of the same name.
	 */
	private void validateType(Element aElement) {
		if (aElement instanceof Relation == false) {
			throw new RuntimeException();
		}
	}

	@Override
	public CopyComponent createCopyComponent(Element aElement) {
		validateType(aElement);
		return new CopyComponentOfRelation(aElement);
	}

	@Override
	public DeleteableComponent createDeleteable(Element aElement) {
		validateType(aElement);
		return new DeleteableComponent(aElement);
	}

	@Override
	public EmbedableComponent createEmbedable(Element aElement) {
		validateType(aElement);
		return new EmbedableComponentOfRelation(aElement);
	}

	@Override
	public Positionable createPositionable(Element aElement) {
		validateType(aElement);
		return new PositionableComponent(aElement);
	}

	@Override
	public Hideable createHideable(Element aElement) {
		validateType(aElement);
		// The cast cannot fail, since validateType has already rejected anything that is not a
		// Relation; the same holds for the cast in createPresentation.
		return new HideableComponentOfRelation((Relation) aElement);		
	}

	@Override
	public Alignable createAlignable(Element aElement) {
		validateType(aElement);
		return new AlignmentComponent(aElement);
	}

	@Override
	public Presentation createPresentation(Element aElement) {
		validateType(aElement);
		return new PresentationOfRelation((Relation) aElement);
	}

	@Override
	public Snapshotable createSnapshotable(Element aElement) {
		validateType(aElement);
		return new SnapshotComponentOfRelation(aElement);
	}

	@Override
	public AnchorableComponent createAnchorableComponent(Element aElement) {
		validateType(aElement);
		return new AnchorableComponent(aElement);
	}

	@Override
	public BacksnapComponentOfRelation createBacksnapComponentOfRelation(Relation aRelation) {
		// The parameter is already typed as Relation, so this check only turns null into the same
		// RuntimeException the other methods throw.
		validateType(aRelation);
		return new BacksnapComponentOfRelation(aRelation);
	}
}
