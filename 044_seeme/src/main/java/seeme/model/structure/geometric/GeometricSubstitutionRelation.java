package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Stroke;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;

/**
 * A substitution relation stands in for relations hidden with the elements between its ends; it is
 * drawn dashed so that it is not taken for a relation of the model.
 */
public class GeometricSubstitutionRelation extends GeometricRelation
{
   private static final long serialVersionUID = 3021446532802911724L;

   private static final Logger LOGGER = Logger.getLogger(GeometricSubstitutionRelation.class);

   public GeometricSubstitutionRelation(Element aKompositum)
   {
      super(aKompositum);
      LOGGER.debug("created.");
   }

   /**
    * The standard stroke with dashes of three and gaps of two border thicknesses, zoomed.
    */
   @Override
   protected Stroke getStandardStroke(Transformation transformation, IProfile profile)
   {
      // Dash, gap and width all scale with the zoom, so the pattern looks the same at every zoom
      // level.
      float zoom = (float) transformation.getZoom();
      float[] dash = {3 * BORDER_THICKNESS * zoom, 2 * BORDER_THICKNESS * zoom};
      Stroke stroke =
         new BasicStroke(BORDER_THICKNESS / 2 * zoom, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0f, dash, 0.0f);
      // The profile may still replace or change the dashed stroke.
      return profile.getElementStroke(stroke, transformation, kompositum);
   }
}
