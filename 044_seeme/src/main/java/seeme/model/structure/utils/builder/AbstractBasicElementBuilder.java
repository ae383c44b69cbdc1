/*
 * Builds the components that make up a basic element. The eight shared create methods here each
 * check that the given element is a BasicElement and then return a new component bound to it. The
 * builder keeps no state, so every call yields a fresh object and the calls can come in any order.
 * The class is abstract: the shown subclasses extend it and add only createGeometric and
 * createPresentation, which are the parts that differ between kinds of basic element.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfBasicElement;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfBasicTyp;
import seeme.model.structure.snapshotable.SnapshotComponentOfBasicElement;
import seeme.model.structure.snapshotable.Snapshotable;

abstract class AbstractBasicElementBuilder implements IElementBuilder
{
   /**
    * Private, so subclasses cannot call it; each shown subclass declares its own copy with the
    * same check.
    */
   private void validateType(Element aElement)
   {
      // A null element also fails instanceof, so null is rejected here rather than being passed on
      // to a component constructor.
      if (!(aElement instanceof BasicElement))
      {
         // The exception has no message, so a stack trace is the only clue to which create method
         // got the wrong element type.
         throw new RuntimeException();
      }
   }

   /**
    * {@inheritDoc}
    */
   public Alignable createAlignable(Element aElement)
   {
      validateType(aElement);
      // Alignment, anchoring, deletion, embedding and hiding use the same component classes as the
      // connector and modifier builders.
      return new AlignmentComponent(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public AnchorableComponent createAnchorableComponent(Element aElement)
   {
      validateType(aElement);
      return new AnchorableComponent(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public CopyComponent createCopyComponent(Element aElement)
   {
      validateType(aElement);
      // Copying is one of the three cases, along with positioning and snapshots, that use
      // BasicElement-specific classes.
      return new CopyComponentOfBasicElement(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public DeleteableComponent createDeleteable(Element aElement)
   {
      validateType(aElement);
      return new DeleteableComponent(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public EmbedableComponent createEmbedable(Element aElement)
   {
      validateType(aElement);
      return new EmbedableComponent(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Hideable createHideable(Element aElement)
   {
      validateType(aElement);
      return new HideableComponent(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Positionable createPositionable(Element aElement)
   {
      validateType(aElement);
      // The basic-element positioning variant, where the connector builder uses a
      // connector-specific one.
      return new PositionableComponentOfBasicTyp(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Snapshotable createSnapshotable(Element aElement)
   {
      validateType(aElement);
      // Returns the BasicElement snapshot variant, while the connector builder uses the plain
      // SnapshotComponent.
      return new SnapshotComponentOfBasicElement(aElement);
   }

}
