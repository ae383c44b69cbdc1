package seeme.commons.io.export;

import java.awt.Shape;

import seeme.commons.model.IElement;
import seeme.commons.model.ITextContainer;

/**
 * Erweiterung der internen Graphics Klasse, die zus&auml;tzlich beim Zeichnen
 * das jeweils gezeichnete Element kennt.
 */
public interface ITaggedGraphics2D {
  /**
   * Execute.
   * 
   * @param aShapeSolid
   *          Darzustellende Form
   * @param aTaggedObj
   *          Zeichnendes Element
   */
  public void fill(final Shape aShapeSolid, final IElement aTaggedObj);
  /**
   * Execute
   * 
   * @param aShapeOutline Die Linie zum Zeichen
   * @param aTaggedObj Das zu zeichnende Element
   */
  public void drawLine(final Shape aShapeOutline, final IElement aTaggedObj);
  /**
   * Execute.
   * 
   * @param aString Der darzustellende String.
   * @param aX X-Koordinate
   * @param aY Y-Koordinate
   * @param aTaggedObj Das zu zeichnende Element
   */
  public void drawString(final String aString, final float aX, final float aY, final ITextContainer aTaggedObj);
}
