package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Builds the components of an element of one type; the model context holds one builder per element
 * type, and the element constructors ask it for each of their components.
 */
public interface IElementBuilder
{
   /**
    * Creates the alignment component of the given element.
    */
   Alignable createAlignable(Element aElement);

   /**
    * Creates the anchorable component of the given element; may be null if the element cannot be
    * anchored to.
    */
   AnchorableComponent createAnchorableComponent(Element aElement);

   /**
    * Creates the component that copies the given element.
    */
   CopyComponent createCopyComponent(Element aElement);

   /**
    * Creates the deleteable component of the given element.
    */
   DeleteableComponent createDeleteable(Element aElement);

   /**
    * Creates the embedable component of the given element.
    */
   EmbedableComponent createEmbedable(Element aElement);

   /**
    * Creates the geometric representation of the given element.
    */
   Geometric createGeometric(Element aElement);

   /**
    * Creates the hideable component of the given element.
    */
   Hideable createHideable(Element aElement);

   /**
    * Creates the positionable component of the given element.
    */
   Positionable createPositionable(Element aElement);

   /**
    * Creates the presentation of the given element.
    */
   Presentation createPresentation(Element aElement);

   /**
    * Creates the snapshot component of the given element.
    */
   Snapshotable createSnapshotable(Element aElement);
}
