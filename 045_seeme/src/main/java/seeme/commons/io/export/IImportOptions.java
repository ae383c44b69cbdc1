package seeme.commons.io.export;

import seeme.commons.utils.IProgressListener;

/**
 * Interface für Import Optionen.
 */
public interface IImportOptions {
  
  /**
   * DefaultImportOptions creates a listener on first request, so it never returns null there.
   */
  IProgressListener getProgressListener();

  /**
   * Die ID des Importers, welcher diese Optionen erwartet.
   * 
   * @return ID des Importers
   */
  String getImporterID();
}
