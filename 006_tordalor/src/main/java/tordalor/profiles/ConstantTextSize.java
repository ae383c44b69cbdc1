package tordalor.profiles;

import plugins.StandardProfiles;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.ITextContainer;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.profiles.Default;

/**
 * Hält die Schriftgröße aller Beschriftungen unabhängig vom Zoom
 * auf einem konstanten Maß am Bildschirm.
 */
public class ConstantTextSize extends Default {
  public ConstantTextSize() {
    itsName        = SeeMeResourceGrabber.getText(StandardProfiles.class, "constantTextSize.name");
    itsDescription = SeeMeResourceGrabber.getText(StandardProfiles.class, "constantTextSize.description");
  }
  /**
   * Dividing by zoom cancels the later scaling, e.g. size 12 at zoom 2 becomes 6 and shows as 12
   * on screen. A zoom of zero would give infinity.
   */
  public double getTextSize(double fs, Transformation transformation, ITextContainer tc) {
    return fs/transformation.getZoom();
  }
}
