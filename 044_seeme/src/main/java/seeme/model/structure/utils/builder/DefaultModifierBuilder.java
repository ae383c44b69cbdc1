/*
 * Builds the components that make up a modifier element, covering all ten factory methods
 * directly. Unlike the basic-element and connector builders, it checks nothing: any element,
 * including null, is passed straight to the component constructor. Each call returns a new
 * component and the builder keeps no state. Alignment, anchoring, deletion, embedding and hiding
 * use the general classes. Copy, geometry, positioning, presentation and snapshot use
 * modifier-specific classes.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfModifier;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricModifier;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfModifier;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfModifier;
import seeme.model.structure.snapshotable.SnapshotComponentOfModifier;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Diese Klasse ist ein Standardbuilder zum Lösen der statischen Abhängigkeiten bei der Komposition und Verbindung der verschiedenen Komponenten eines Modifikators.
 *
 */
public class DefaultModifierBuilder implements IElementBuilder
{
   /**
    * {@inheritDoc}
    */
   public Alignable createAlignable(Element aElement)
   {
      // There is no type check, so whether a wrong element type or null fails depends only on the
      // component constructor.
      return new AlignmentComponent(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public AnchorableComponent createAnchorableComponent(Element aElement)
   {
      return new AnchorableComponent(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public CopyComponent createCopyComponent(Element aElement)
   {
      // Copying uses the modifier-specific class, in parallel with the separate connector and
      // basic-element copy classes.
      return new CopyComponentOfModifier(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public DeleteableComponent createDeleteable(Element aElement)
   {
      return new DeleteableComponent(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public EmbedableComponent createEmbedable(Element aElement)
   {
      return new EmbedableComponent(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Geometric createGeometric(Element aElement)
   {
      // Geometry comes from GeometricModifier, the modifier counterpart of GeometricConnector and
      // the per-type basic classes.
      return new GeometricModifier(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Hideable createHideable(Element aElement)
   {
      return new HideableComponent(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Positionable createPositionable(Element aElement)
   {
      // Positioning uses the modifier variant rather than the basic or connector positioning
      // classes.
      return new PositionableComponentOfModifier(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Presentation createPresentation(Element aElement)
   {
      // This is the only shown builder that returns a Presentation subclass; the others return a
      // plain Presentation.
      return new PresentationOfModifier(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Snapshotable createSnapshotable(Element aElement)
   {
      // Snapshots use the modifier variant, the third snapshot class besides the basic-element one
      // and the plain one.
      return new SnapshotComponentOfModifier(aElement);
   }

}
