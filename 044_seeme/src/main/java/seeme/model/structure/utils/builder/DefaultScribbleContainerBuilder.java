/*
 * Supplies the components for a scribble container, returning a new object on every call. There is
 * no type check, so any element, including null, goes straight to the component constructors.
 * Geometry, copying, hiding and presentation use scribble-specific classes, and positioning and
 * snapshots use the basic-element variants. Alignment, deletion and embedding use the general
 * classes.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfScribbleContainer;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricScribble;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponentOfScribbleContainer;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfBasicTyp;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfScribbleContainer;
import seeme.model.structure.snapshotable.SnapshotComponentOfBasicElement;
import seeme.model.structure.snapshotable.Snapshotable;

public class DefaultScribbleContainerBuilder implements IElementBuilder{

	@Override
	public Alignable createAlignable(Element aElement) {
		return new AlignmentComponent(aElement);
	}

	/**
	 * No anchorable component is built for this element kind: callers receive null and must handle
	 * it rather than dereference the result.
	 */
	@Override
	public AnchorableComponent createAnchorableComponent(Element aElement) {
		return null;
	}

	@Override
	public CopyComponent createCopyComponent(Element aElement) {
		return new CopyComponentOfScribbleContainer(aElement);
	}

	@Override
	public DeleteableComponent createDeleteable(Element aElement) {
		return new DeleteableComponent(aElement);
	}

	@Override
	public EmbedableComponent createEmbedable(Element aElement) {
		return new EmbedableComponent(aElement);
	}

	@Override
	public Geometric createGeometric(Element aElement) {
		return new GeometricScribble(aElement);
	}

	@Override
	public Hideable createHideable(Element aElement) {
		return new HideableComponentOfScribbleContainer(aElement);
	}

	/**
	 * Positioning and snapshots reuse the variants named for basic elements rather than
	 * scribble-specific ones, so they behave as they do for those elements.
	 */
	@Override
	public Positionable createPositionable(Element aElement) {
		return new PositionableComponentOfBasicTyp(aElement);
	}

	@Override
	public Presentation createPresentation(Element aElement) {
		return new PresentationOfScribbleContainer(aElement);
	}

	@Override
	public Snapshotable createSnapshotable(Element aElement) {
		return new SnapshotComponentOfBasicElement(aElement);
	}
	
	

}
