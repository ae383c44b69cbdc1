/*
 * Builds the components that make up a connector element. It implements all ten factory methods
 * itself instead of extending the basic-element base. Each method first checks that the element is
 * a Connector and then returns a new component bound to it. No state is kept between calls.
 * Alignment, anchoring, deletion, embedding, hiding and presentation use the general component
 * classes. Copy, geometry and positioning use connector-specific classes, and snapshots use the
 * plain SnapshotComponent.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Connector;
import seeme.model.structure.Element;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfConnector;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricConnector;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfConnectorTyp;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Diese Klasse ist ein Standardbuilder zum Lösen der statischen Abhängigkeiten bei der Komposition und Verbindung der verschiedenen Komponenten eines Connectors.
 *
 */

public class DefaultConnectorBuilder implements IElementBuilder
{
   /**
    * Same check as in the basic-element builders but against Connector, so handing it a basic
    * element fails at once.
    */
   private void validateType(Element aElement)
   {
      // A null element fails instanceof too, so null reaches the throw instead of a component
      // constructor.
      if (!(aElement instanceof Connector))
      {
         // No message is given; the caller learns only that the element was not a Connector.
         throw new RuntimeException();
      }
   }

   /**
    * {@inheritDoc}
    */
   public Alignable createAlignable(Element aElement)
   {
      validateType(aElement);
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
   public DeleteableComponent createDeleteable(Element aElement)
   {
      validateType(aElement);
      return new DeleteableComponent(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public CopyComponent createCopyComponent(Element aElement)
   {
      validateType(aElement);
      // The copy step uses the connector-specific class, so any copy logic that differs from basic
      // elements lives there.
      return new CopyComponentOfConnector(aElement);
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
   public Geometric createGeometric(Element aElement)
   {
      validateType(aElement);
      // The connector's geometry comes from GeometricConnector, whereas each basic-element builder
      // picks its own geometric class.
      return new GeometricConnector(aElement);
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
      // Positioning uses the connector variant, matching the connector-specific copy and geometry
      // classes above.
      return new PositionableComponentOfConnectorTyp(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Presentation createPresentation(Element aElement)
   {
      validateType(aElement);
      // Presentation is the general class here, as in the basic-element builders; only the
      // modifier builder uses a special one.
      return new Presentation(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Snapshotable createSnapshotable(Element aElement)
   {
      validateType(aElement);
      // Snapshots use the general SnapshotComponent, not the BasicElement or modifier variants.
      return new SnapshotComponent(aElement);
   }
}
