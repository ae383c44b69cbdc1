package seeme.commons.io.export;

import javax.swing.Icon;

import seeme.commons.profile.IProfile;
import seeme.commons.utils.IProgressListener;

/**
 * Interface für Export Optionen.
 */
public interface IExportOptions {

  /**
   * Falls true wird duch gegebenen Exporter (Speichere Option) ein 
   * Vorschaubild mit exportiert. Falls der Exporter kein Vorschaubild 
   * unterstützt, wird die Option natürlich ignoriert.
   * 
   * @return boolean
   */
  boolean isIncludePreview();

  /**
   * Die ID des Exporters, welcher diese Optionen erwartet.
   * 
   * @return ID des Exporters
   */
  String getExporterID();

  /**
   * Soll während des Exports eine Zoom Stufe angewendet werden?
   * @return positive Zahl die die Zoom Stufe als Faktor 
   *  repräsentiert &quot;0.5&quot; bedeutet z.B. 50% 
   */
  double getExportZoom();
  
  IProfile getExportProfile();

  Icon getWatermark();

  /**
   * The transparency to use for the icon from getWatermark().
   */
  float getWatermarkTransparency();
  
  boolean isAntiAliasing();
  
  IProgressListener getProgressListener();
}
