/*
 * Replaces a plain Color fill with a GradientPaint chosen by element type, while connectors and
 * non-Color paints keep their default. Each branch sets the gradient's start and end as fractions
 * of the element's bounds. It picks the two colours as the default or brighter or darker versions
 * of it. The points are then converted to view coordinates with the transformation, so the
 * gradient lies on the element as drawn.
 */
package tordalor.profiles;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

import plugins.StandardProfiles;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.ElementTypes;
import seeme.profiles.Default;

/**
 * Gibt Elementen einen Farbverlauf, abhängig vom Elementtyp.<br>
 * Kanten behalten ihre einfache Farbe.
 */
public class Gradient extends Default {
  public Gradient() {
    itsName        = SeeMeResourceGrabber.getText(StandardProfiles.class, "gradient.name");
    itsDescription = SeeMeResourceGrabber.getText(StandardProfiles.class, "gradient.description");
  }

  @Override
  public Paint getElementPaint(Paint defaultPaint, Transformation transformation, IElement element) {
    if (defaultPaint instanceof Color) {
      double relx1;
      double rely1;
      double relx2;
      double rely2;
      Color  from;
      Color  to;
      boolean cycle = false;
      // The first matching type test wins, so an element that passes several tests takes the
      // earliest branch.
      if (ElementTypes.isCanvasConnector(element)) {
        // Kanten sollen weiterhin verbinden:
        return defaultPaint;
      } else if (ElementTypes.isTextContainer(element)) {
        // Text containers run from the top-left corner to the middle of the bottom edge. With
        // cycle set to true, the gradient repeats beyond that end point.
        relx1 = 0;    rely1 = 0;
        relx2 = 0.5;  rely2 = 1;
        from  = ((Color)defaultPaint).darker();
        to    = (Color)defaultPaint;
        cycle = true;
      } else if (ElementTypes.isNavigationMousehole(element)) {
        relx1 = 0;    rely1 = 0;
        relx2 = 1;    rely2 = 1;
        // Four darker steps give navigation mouseholes a much deeper starting shade than plain
        // mouseholes, which use one.
        from  = ((Color)defaultPaint).darker().darker().darker().darker();
        to    = (Color)defaultPaint;
      } else if (ElementTypes.isMousehole(element)) {
        relx1 = 0;    rely1 = 0;
        relx2 = 1;    rely2 = 1;
        from  = ((Color)defaultPaint).darker();
        to    = (Color)defaultPaint;
      } else if (ElementTypes.isMetaBasicElement(element)) {
        relx1 = 0;    rely1 = 0;
        relx2 = 1;    rely2 = 1;
        from  = (Color)defaultPaint;
        to    = ((Color)defaultPaint).darker();
      } else if (ElementTypes.isRole(element)) {
        relx1 = 0;    rely1 = 0;
        relx2 = 1;    rely2 = 1;
        from  = ((Color)defaultPaint).brighter();
        to    = ((Color)defaultPaint).darker();
      } else if (ElementTypes.isActivity(element)) {
        relx1 = 0;    rely1 = 0;
        relx2 = 1;    rely2 = 1;
        from  = (Color)defaultPaint;
        to    = ((Color)defaultPaint).darker();
      } else if (ElementTypes.isEntity(element)) {
        relx1 = 0;    rely1 = 0;
        relx2 = 1;    rely2 = 1;
        from  = ((Color)defaultPaint).brighter();
        to    = ((Color)defaultPaint).darker();
      } else if (ElementTypes.isModifier(element)) {
        relx1 = 0;    rely1 = 0;
        relx2 = 1;    rely2 = 1;
        from  = ((Color)defaultPaint).brighter();
        to    = ((Color)defaultPaint).darker();
     } else { // z.B. Gruppen
        relx1 = 0;    rely1 = 0;
        relx2 = 1;    rely2 = 1;
        from  = ((Color)defaultPaint).brighter();
        to    = ((Color)defaultPaint).darker();
      }

      // Transparent elements get alpha 128 on both colours, which is half opacity.
      if (element.isTransparent()) {
        from = new Color(from.getRed(), from.getGreen(), from.getBlue(), 128);
        to   = new Color(to.getRed(),   to.getGreen(),   to.getBlue(),   128);
      }
      // For example, a text container at x 10, y 20, width 100, height 40 yields start (10, 20)
      // and end (60, 60) before conversion to the view.
      Point2D.Double start = new Point2D.Double(element.getX() + (relx1 * element.getWidth()), element.getY() + (rely1 * element.getHeight()));
      Point2D.Double end   = new Point2D.Double(element.getX() + (relx2 * element.getWidth()), element.getY() + (rely2 * element.getHeight()));
      start = transformation.toView2D(start);
      end = transformation.toView2D(end);
      return new GradientPaint(new Point2D.Double(start.x, start.y), from, new Point2D.Double(end.x, end.y), to, cycle);
    }
    // Paints that are not a Color, such as an existing gradient, go to the Default handling.
    return super.getElementPaint(defaultPaint, transformation, element);
  }

}
