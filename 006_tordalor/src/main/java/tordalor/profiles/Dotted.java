package tordalor.profiles;

import java.awt.BasicStroke;
import java.awt.Stroke;

import plugins.StandardProfiles;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IElement;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.profiles.Default;

/**
 * Aendert die Darstellung von durchgezogenen Linien in gestrichelte oder gepunktete Linien.<br>
 * Unterschiedliche Linienbreiten werden dabei beruecksichtigt.
 * Andere Strokes bleiben natürlich unberührt.
 */
public class Dotted extends Default {
  public Dotted() {
    itsName        = SeeMeResourceGrabber.getText(StandardProfiles.class, "dotted.name");
    itsDescription = SeeMeResourceGrabber.getText(StandardProfiles.class, "dotted.description");
  }
  @Override
  public Stroke getElementStroke(Stroke defaultStroke, Transformation transformation, IElement element) {
    // Only BasicStroke carries width, cap and join to copy; other strokes fall through to the
    // default.
    if (defaultStroke instanceof BasicStroke) {
      BasicStroke basic = (BasicStroke)defaultStroke;
      return new BasicStroke(
        basic.getLineWidth()
      , basic.getEndCap()
      , basic.getLineJoin()
      , 1f
      , new float[] {(float)(transformation.getZoom()*2.0 * basic.getLineWidth()), (float)(transformation.getZoom()*3.0 * basic.getLineWidth())}, 0.0f // float miterlimit, float[] dash, float dash_phase
    );
    }
    return super.getElementStroke(defaultStroke, transformation, element);
  }
}
