package seeme.model.structure.geometric;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

/**
 * A super modifier has the outline, the anchors and the colour depth of a modifier.
 */
public class GeometricSuperModifier extends GeometricModifier
{
   private static final long serialVersionUID = 6917203948513877245L;

   private static final Logger LOGGER = Logger.getLogger(GeometricSuperModifier.class);

   /**
    * Adds nothing to GeometricModifier; all geometry and drawing are inherited.
    */
   public GeometricSuperModifier(Element aKompositum)
   {
      super(aKompositum);
      LOGGER.debug("created.");
   }
}
