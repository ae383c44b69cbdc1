package seeme.model.structure.utils.builder;

import org.apache.commons.lang.Validate;

import seeme.model.ctx.ModelContext;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.utils.IResourceGrabber;

/**
 * Diese Klasse ist dazu gedacht, andere Klassen oder Factorys beim Erstellen ihrer Produkte
 * zu unterstützen.
 *
 */
public abstract class BuilderUtil
{
   /**
    * Pre-condition: Das übergebene Element hat bereits alle notwendigen Specifications, damit
    *  eine Named-Component erzeugt werden kann. 
    *  
    * Creates a name container for the given element with the given name.
    *  {@link BuilderUtil#getDefaultName(Element)}
    * 
    *
    * @param element for which the name container will be created.
    * @param name the name of the element, may be null.
    * @return the new name container. If name is null, then a default name will be 
    * generated based on the element type.
    */
   public static TextContainer insertName(Element element, String name)
   {
      // Only basic elements, entities on relations and basic modifiers may be named; any other
      // type fails here with an IllegalArgumentException.
      boolean expression =
         ElementTypes.isBasicElement(element) || ElementTypes.isEntityOnRelation(element)
            || ElementTypes.isBasicModifier(element);
      Validate.isTrue(expression, "Cannot name the element. " + element);
      if (name == null)
      {
         name = getDefaultName(element);
      }
      // The specification is set before the container is built, because the container text is read
      // back from it.
      element.addSpecification("NAME", name);
      TextContainer tc;
      String type = element.getType();
      // Relations' entities and the centered types get horizontally centred text (alignment 2);
      // the offsets differ by type, 5 versus 6 from the top.
      if (type.equals("ENTITY_ON_RELATION"))
      {
         tc =
            TextContainer.createTextContainer(element, element.getX() + 1, element.getY() + 5, element
               .getSpecification("NAME"), "FontOfName");
         // Centering uses the container's width as created, so text changes later will not
         // recenter it.
         tc.setX(tc.getParent().getX() + (tc.getParent().getWidth() / 2) - (tc.getWidth() / 2));
         // zentriert
         tc.setAlignment(2);
      }
      else if (type.equals("ROLE") || type.equals("METABASICELEMENT")
         || type.equals("BASICMODIFIER"))
      {
         tc =
            TextContainer.createTextContainer(element, element.getX() + 1, element.getY() + 6, element
               .getSpecification("NAME"), "FontOfName");
         tc.setX(tc.getParent().getX() + (tc.getParent().getWidth() / 2) - (tc.getWidth() / 2));
         // zentriert
         tc.setAlignment(2);
      }
      else
      {
         tc =
            TextContainer.createTextContainer(element, element.getX() + 6, element.getY() + 6, element
               .getSpecification("NAME"), "FontOfName");
      }

      return tc;
   }

   /**
    * Returns a default name for the given element.
    * pre-condition:  element != null
    * @param element
    * @return the default name of the given element.
    */
   public static String getDefaultName(Element element)
   {
      // Depends on a current ModelContext being available through the factory.
      ModelContext context = ModelContextFactory.getContext();
      IResourceGrabber resourceGrabber = context.getResourceGrabber();

      String name;
      // The branch order matters where predicates overlap; entities on relations reuse the
      // "ENTITY" text.
      if (ElementTypes.isActivity(element))
         name = resourceGrabber.getText("ACTIVITY");
      else if (ElementTypes.isEntity(element))
         name = resourceGrabber.getText("ENTITY");
      else if (ElementTypes.isMetaBasicElement(element))
         name = resourceGrabber.getText("METABASICELEMENT");
      else if (ElementTypes.isRole(element))
         name = resourceGrabber.getText("ROLE");
      else if (ElementTypes.isEntityOnRelation(element))
         name = resourceGrabber.getText("ENTITY");
      else if (ElementTypes.isBasicModifier(element))
         name = "Supermodifier";
      else
         throw new IllegalArgumentException("Element hat keinen Standardnamen." + element);
      return name;
   }

}
