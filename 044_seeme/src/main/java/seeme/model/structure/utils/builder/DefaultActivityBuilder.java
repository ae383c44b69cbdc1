package seeme.model.structure.utils.builder;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricActivity;
import seeme.model.structure.presentable.Presentation;

/**
 * Diese Klasse ist ein Standardbuilder zum Lösen der statischen Abhängigkeiten bei der Komposition und Verbindung der verschiedenen Komponenten der Aktivität.
 *
 */
public class DefaultActivityBuilder extends AbstractBasicElementBuilder implements IElementBuilder
{
   /**
    * Same check as the inherited one, which is private there and so cannot be reused.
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
      return new GeometricActivity(aElement);
   }

   /**
    * {@inheritDoc}
    */
   public Presentation createPresentation(Element aElement)
   {
      // Activities use the plain Presentation, not a specialised one.
      validateType(aElement);
      return new Presentation(aElement);
   }

}
