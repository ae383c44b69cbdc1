/*
 * Scales the line width of every BasicStroke by a factor fixed at construction. Cap, join, miter
 * limit, dash pattern and dash phase are kept unchanged, and other stroke kinds are handed to the
 * parent Default. The factor also shapes the displayed name and the template ID. Equality compares
 * only the class and that ID.
 */
package seeme.profiles;

import java.awt.BasicStroke;
import java.awt.Stroke;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.ui.SeeMeResourceGrabber;

public class PlusXFixed extends Default
{
  private static final Logger LOGGER = Logger.getLogger(PlusXFixed.class);

  protected final float itsFactor;

  private final String itsId;

  public PlusXFixed(final float aFactor)
  {
    itsFactor = aFactor;
    // The name shows the factor minus one, so a factor of 1.5 is shown as 0.5.
    itsName = SeeMeResourceGrabber.getText("profile.plusXfixed.name", new Object[]{Float.valueOf(itsFactor-1f)});
    itsDescription = SeeMeResourceGrabber.getText("profile.plusXfixed.description");
    // The factor is multiplied by 100 and truncated to an int. A factor of 1.5 gives "class
    // seeme.profiles.PlusX150", while 1.254 gives PlusX125. Factors that differ by less than 0.01
    // can therefore share an ID and compare equal.
    itsId = "class seeme.profiles.PlusX" + (int)(100*itsFactor) ;

    LOGGER.debug("created. " + this);
  }

  /**
   * @see seeme.commons.profile.IProfile#getElementStroke(java.awt.Stroke, seeme.canvas.tools.Transformation, seeme.commons.model.IElement)
   */
  @Override
  public Stroke getElementStroke(final Stroke aDefaultStroke, final Transformation aTransformation, final IElement aElement)
  {
    if (aDefaultStroke instanceof BasicStroke)
    {
      final BasicStroke b = (BasicStroke)aDefaultStroke;
      // Only the width is multiplied. For example, a 2.0 width with a factor of 1.5 becomes 3.0,
      // while the dash lengths stay as they were.
      return new BasicStroke( b.getLineWidth() * itsFactor,
                              b.getEndCap(),
                              b.getLineJoin(),
                              b.getMiterLimit(),
                              b.getDashArray(),
                              b.getDashPhase());
    } else
    {
      return super.getElementStroke(aDefaultStroke, aTransformation, aElement);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    final PlusXFixed c = (PlusXFixed)super.clone();
    LOGGER.debug("cloning. " + this + " ==> " + c);
    return c;
  }

  @Override
  public boolean equals(final Object obj)
  {
    return obj != null && obj.getClass() == getClass() && ((PlusXFixed)obj).itsId.equals(itsId);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  /**
   * @see seeme.commons.profile.IProfile#getTemplateID()
   */
  @Override
  public String getTemplateID()
  {
    return itsId;
  }

}
