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
 * Fügt unter die Elemente einen verschobenen grauen "Schatten" ein, 
 * so dass sie eingebettet bzw. erhaben wirken.
 * Elemente direkt im Canvas-Connector erhalten einen nach rechts unten,
 * alle anderen einen nach links oben verschobenen "Schatten".<br>
 * Relationen sowie Modifikatoren und Entitäten auf Relationen erhalten keinen "Schatten".
 */
public class Embed3D extends Default {
  private Dimension shift = new Dimension(3, 3);
  private final Color standardShadowColor = new Color(100, 100, 100);
  public Embed3D() {
    itsName        = SeeMeResourceGrabber.getText(StandardProfiles.class, "embed3d.name");
    itsDescription = SeeMeResourceGrabber.getText(StandardProfiles.class, "embed3d.description");
  }
  
  public void drawDecoration(Graphics2D g2D, IElement _element, Transformation transformation, DecorationStep step) {
    Element element = (Element)_element;
    if (step == DecorationStep.BEFORE 
     && !ElementTypes.isEntityOnRelation(element)
     && !ElementTypes.isRelationModifier(element)
     && !ElementTypes.isElementModifier(element)
     && !ElementTypes.isRelation(element) // Die schatten wir auch nicht ...
    ) { // .. alles anderen erhalten schatten!
      // Elements directly in a canvas connector cast the shadow down-right by 3x zoom, the rest
      // up-left by 2x zoom, e.g. at zoom 1.5 that is (4,4) versus (-3,-3) after truncation.
      if (ElementTypes.isCanvasConnector(element.getParent())) {
        double shadowshift = (transformation.getZoom() * 3.0);
        shift = new Dimension((int)shadowshift, (int)shadowshift);
      } else {
        double shadowshift = (transformation.getZoom() * 2.0);
        shift = new Dimension(-(int)shadowshift, -(int)shadowshift);
      }
      // The shift is computed before the null check, so the shift field changes even when nothing
      // is drawn.
      Shape shape = element.getShape(transformation);
      if (shape == null)
        return;
      Graphics2D g2D2 = (Graphics2D)g2D.create();
      g2D2.translate(shift.width, shift.height);
      Color shadowColor = standardShadowColor;
      if (element.isTransparent()) {
        shadowColor = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), 64); // Transparenz!
      }
      g2D2.setPaint(shadowColor);
      g2D2.draw(shape);
      if (g2D2 instanceof ITaggedGraphics2D) {
        ((ITaggedGraphics2D)g2D2).fill(shape, element);
      } else {
        g2D2.fill(shape);
      }
      g2D2.dispose();
    }
  }

  /**
   * Für die echte 3D-Wirkung sollen die Konturen weggenommen werden.
   * Also nur Hintergrund- und Schriftfarbe.
   * 
   * @param aElement Element
   * @return immer false
   */
  public boolean isElementBorderPainted(IElement aElement) {
    // Borders are suppressed so only the fill and shadow form the 3D look.
    return false;
  }
  
}
