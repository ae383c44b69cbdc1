package seeme.model.structure.utils.builder;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricMetaBasicElement;
import seeme.model.structure.presentable.Presentation;

/**
 * Diese Klasse ist ein Standardbuilder zum Lösen der statischen Abhängigkeiten bei der Komposition und Verbindung der verschiedenen Komponenten eines Metaelements.
 *
 */
public class DefaultMetaBasicElementBuilder extends AbstractBasicElementBuilder implements IElementBuilder
{
   /**
    * Duplicates the private check of the base class, which is not visible here.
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
      // Only the geometry distinguishes this builder from the activity and entity ones.
      return new GeometricMetaBasicElement(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Presentation createPresentation(Element aElement)
   {
      validateType(aElement);
      return new Presentation(aElement);
   }
}
