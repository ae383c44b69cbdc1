package seeme.model.structure.utils.builder;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricEntity;
import seeme.model.structure.presentable.Presentation;

/**
 * Diese Klasse ist ein Standardbuilder zum Lösen der statischen Abhängigkeiten bei der Komposition und Verbindung der verschiedenen Komponenten einer Entität.
 *
 */
public class DefaultEntityBuilder extends AbstractBasicElementBuilder implements IElementBuilder
{
   /**
    * Duplicates the private check of the base class for this builder's own methods.
    */
   private void validateType(Element aElement)
   {
      if (!(aElement instanceof BasicElement))
      {
         throw new RuntimeException();
      }
   }
   /**
    * {@inheritDoc}
    */
   public Geometric createGeometric(Element aElement)
   {
      validateType(aElement);
      return new GeometricEntity(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Presentation createPresentation(Element aElement)
   {
      // Entities share the plain Presentation with activities.
      validateType(aElement);
      return new Presentation(aElement);
   }

}
