/*
 * Bundles the options an importer expects: the ID of that importer and a progress listener, which
 * is created on first access if none was set.
 */
package seeme.commons.io.export;

import seeme.commons.utils.IProgressListener;
import seeme.commons.utils.SimpleProgressListenerBean;

public class DefaultImportOptions implements IImportOptions {

  private String itsImporterID;
  private IProgressListener itsProgressListener;
  
  public DefaultImportOptions() {
    super();
  }
  
  public DefaultImportOptions(final String aImporterID) {
    itsImporterID = aImporterID;
  }

  public void setImporterID(final String aImporterID) {
    itsImporterID = aImporterID;
  }
  
  public String getImporterID() {
    return itsImporterID;
  }
  
  public IProgressListener getProgressListener() {
    // A null listener, including one passed to setProgressListener, is replaced here by a fresh
    // SimpleProgressListenerBean, so this getter never returns null.
    if(itsProgressListener == null) {
      itsProgressListener = new SimpleProgressListenerBean();
    }
    return itsProgressListener;
  }
  
  public void setProgressListener(final IProgressListener aProgressListener) {
    itsProgressListener = aProgressListener;
  }
}
