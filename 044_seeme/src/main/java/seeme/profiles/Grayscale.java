/*
 * Turns every colour a rendering asks for into gray. Fill colours, text colours and border colours
 * are each replaced by a gray whose level is the plain average of red, green and blue, and the
 * original alpha is kept. Fills that are not a Color, such as gradients, go to the parent Default
 * instead. The name and description come from resource texts, and the template ID is a fixed
 * string.
 */
package seeme.profiles;

import java.awt.Color;
import java.awt.Paint;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;
import seeme.commons.ui.SeeMeResourceGrabber;

public class Grayscale extends Default
{
  private static final Logger LOGGER = Logger.getLogger(Grayscale.class);

  public Grayscale()
  {
    itsName = SeeMeResourceGrabber.getText("profile.grayscale.name");
    itsDescription = SeeMeResourceGrabber.getText("profile.grayscale.description");
    LOGGER.debug("created.");
  }

  /**
   * @see seeme.profiles.Default#getElementPaint(java.awt.Paint, seeme.canvas.tools.Transformation, seeme.commons.model.IElement)
   */
  @Override
  public Paint getElementPaint(Paint aDefaultPaint, Transformation aTransformation, IElement aElement)
  {
    if (aDefaultPaint instanceof Color)
    {
      final Color c = (Color)aDefaultPaint;
      // This is an integer average, truncated. For example, red 255, green 128 and blue 0 sum to
      // 383, and 383 / 3 gives 127, so the result is Color(127, 127, 127) with the source alpha.
      int z = c.getRed() + c.getGreen() + c.getBlue();
      z = z / 3;
      return new Color(z, z, z, ((Color)aDefaultPaint).getAlpha());
    } else
    {
      return super.getElementPaint(aDefaultPaint, aTransformation, aElement);
    }
  }

  /**
   * @see seeme.profiles.Default#getTextColor(java.awt.Color, seeme.commons.model.ITextContainer)
   */
  @Override
  public Color getTextColor(Color aDefaultColor, ITextContainer aTextcontainer)
  {
    // This uses the same averaging as for fills. aDefaultColor is dereferenced directly, so it
    // must not be null.
    int z = aDefaultColor.getRed() + aDefaultColor.getGreen() + aDefaultColor.getBlue();
    z = z / 3;
    return new Color(z, z, z, aDefaultColor.getAlpha());
  }

  /**
   * @see seeme.profiles.Default#getElementBorderColor(java.awt.Color, seeme.commons.model.IElement)
   */
  @Override
  public Color getElementBorderColor(Color aDefaultColor, IElement aElement)
  {
    int z = aDefaultColor.getRed() + aDefaultColor.getGreen() + aDefaultColor.getBlue();
    z = z / 3;
    return new Color(z, z, z, aDefaultColor.getAlpha());
  }

  /**
   * @see seeme.commons.profile.IProfile#getTemplateID()
   */
  public String getTemplateID()
  {
    return "class seeme.profiles.Grayscale";
  }
}
