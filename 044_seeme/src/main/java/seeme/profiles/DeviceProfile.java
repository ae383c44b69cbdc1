/*
 * Base class for device-specific colour profiles. Subclasses fill the protected Paint fields, and
 * getElementPaint picks the first non-null paint whose element kind matches, checking in a fixed
 * order. If none matches, it falls back to the parent Default's paint. getType reports the fixed
 * value 3 for every subclass.
 */
package seeme.profiles;

import java.awt.Paint;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.model.structure.ElementTypes;

public abstract class DeviceProfile extends Default
{
  private static final Logger LOGGER = Logger.getLogger(DeviceProfile.class);

  protected Paint activity;

  protected Paint entity;
  protected Paint entityOnRelation;

  protected Paint role;
  protected Paint modifier;
  protected Paint specifier;

  protected Paint comment;

  protected DeviceProfile()
  {
    LOGGER.debug("created.");
  }

  @Override
  public int getType()
  {
    return 3;
  }

  @Override
  public Paint getElementPaint(Paint aDefaultPaint, Transformation aTransformation, IElement aElement)
  {
    final Paint p;
    // The checks run top to bottom and the first match wins. Activity, entity, role and modifier
    // paints apply only at an even colour depth (0, 2, ...). At an odd depth such as 1, such an
    // element falls through to the remaining checks and, if none of them match, to the default
    // paint.
    if (comment != null && ElementTypes.isComment(aElement))
    {
      p = comment;
    } else if (entityOnRelation != null && ElementTypes.isEntityOnRelation(aElement))
    {
      p = entityOnRelation;
    } else if (activity != null && ElementTypes.isActivity(aElement) && aElement.getColorDepth()%2 == 0)
    {
      p = activity;
    } else if (entity != null && ElementTypes.isEntity(aElement) && aElement.getColorDepth()%2 == 0)
    {
      p = entity;
    } else if (role != null && ElementTypes.isRole(aElement) && aElement.getColorDepth()%2 == 0)
    {
      p = role;
    } else if (modifier != null && ElementTypes.isModifier(aElement) && aElement.getColorDepth()%2 == 0)
    {
      p = modifier;
    } else if (specifier != null && ElementTypes.isSpecifier(aElement))
    {
      p = specifier;
    } else
    {
      p = super.getElementPaint(aDefaultPaint, aTransformation, aElement);
    }
    return p;
  }
}
