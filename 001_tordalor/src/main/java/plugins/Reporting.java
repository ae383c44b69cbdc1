/*
 * Adds a reporting inspector to the application's inspector panel when the plug-in starts and
 * removes it on shutdown. shutdown removes the instance stored by init, so it relies on init
 * having run first.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.reporting.ReportingInspector;

/**
 * Reporting Mechanism that supports reports in HTML-Format by using templates.
 * After the invocation, a browser will be open with the generated report.
 * 
 */
@PlugInDetail(plugInId = "plugins.Reporting", provider = "AN", displayName = "Reporting", description = "Allgemeiner Reporting Mechanismus für SeeMe Modelle. Nach dem Aufruf wird automatisch ein Browser geöffnet, der den erzeugten Report anzeigt.", requiredStartedPlugIns = "plugins.library.Velocity_1_6_2", resourceBundle = "tordalor.reporting.resources.Reporting")
public class Reporting extends SimplePlugInImpl {

  private static final Logger LOGGER = Logger.getLogger(Reporting.class);

  private ReportingInspector inspector;

  /**
   * @see seeme.plugin.SimplePlugInImpl#init()
   */
  @Override
  public void init() throws PlugInException {
    // Set before the inspector exists, so it comes before every Velocity engine that the export
    // action later creates.
    System.setProperty(
        "runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogSystem");

    inspector = new ReportingInspector();
    // Initialization builds the inspector's panel, so it must run before the inspector is added.
    inspector.initInspector();

    SeeMeContextFactory.getContext().getInspectorPanel().addInspector(inspector);
  }

  /**
   * @see seeme.plugin.SimplePlugInImpl#shutdown()
   */
  @Override
  public void shutdown() throws PlugInException {
    SeeMeContextFactory.getContext().getInspectorPanel().removeInspector(inspector);
    // Dropping the reference lets a later init create a fresh inspector.
    inspector = null;


    LOGGER.info("shutdown");
  }
}
