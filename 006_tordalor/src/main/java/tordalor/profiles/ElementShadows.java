/*
 * Decoration that, in the BEFORE step, paints a grey copy of an element's shape shifted down and
 * right by three units scaled by zoom, so that it lies beneath the element. Relations, both kinds
 * of modifier and entities on relations are skipped. Transparent elements get a mostly see-through
 * shadow.
 */
package tordalor.profiles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;

import plugins.StandardProfiles;

import seeme.canvas.tools.Transformation;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.model.IElement;
import seeme.commons.profile.DecorationStep;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.profiles.Default;

/**
 * Fügt unter die Elemente einen leicht verschobenen grauen "Schatten" ein, 
 * um deren Konturen besser erkennbar zu machen.
 * Bei transparenten Elementen ist auch der "Schatten" transparent.
 * Relationen sowie Modifikatoren und Entitäten auf Relationen erhalten keinen "Schatten".
 */
public class ElementShadows extends Default {
  /**
   * Overwritten from the current zoom before every drawn shadow, so this initial value is never
   * used for drawing.
   */
  private Dimension shift = new Dimension(3, 3);
  private final Color standardShadowColor = new Color(100, 100, 100);
  public ElementShadows() {
    itsName        = SeeMeResourceGrabber.getText(StandardProfiles.class, "shadow.name");
    itsDescription = SeeMeResourceGrabber
      .getText(StandardProfiles.class, "shadow.description");
  }
  
  public void drawDecoration(Graphics2D g2D, IElement _element, Transformation transformation, DecorationStep step) {
    Element element = (Element)_element;
    if (step == DecorationStep.BEFORE
     && !ElementTypes.isEntityOnRelation(element)
     && !ElementTypes.isRelationModifier(element)
     && !ElementTypes.isElementModifier(element)
     && !ElementTypes.isRelation(element)
    ) {
      Shape shape = element.getShape(transformation);
      if (shape == null)
        return;
      // Works on a copy of the graphics, so the translation and paint do not leak into the
      // caller's context. The copy is disposed at the end.
      Graphics2D g2D2 = (Graphics2D)g2D.create();
      // The cast truncates: zoom 1.5 gives 4.5, which becomes a 4 by 4 pixel shift.
      shift = new Dimension((int)(transformation.getZoom() * 3.0), (int)(transformation.getZoom() * 3.0));
      g2D2.translate(shift.width, shift.height);
      Color shadowColor = standardShadowColor;
      if (element.isTransparent()) {
        // An alpha of 64 out of 255 keeps the shadow faint behind transparent elements.
        shadowColor = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), 64); // Transparenz!
      }
      g2D2.setPaint(shadowColor);
      g2D2.draw(shape);
      // A tagged graphics receives the element along with the filled shape.
      if (g2D2 instanceof ITaggedGraphics2D) {
        ((ITaggedGraphics2D)g2D2).fill(shape, element);
      } else {
        g2D2.fill(shape);
      }
      g2D2.dispose();
    }
  }
}
