/*
 * Builds the application's JavaHelp broker from a skeleton help set on the class path and merges
 * in the help set of each registered IHelpContent service. When such a service registers or
 * changes, the whole broker is rebuilt, so help shown afterwards uses the new content. Pages are
 * opened by ID, and an open help window can follow the application's active window.
 */
package seeme.help;

import java.awt.Container;
import java.awt.Window;
import java.net.URL;
import java.util.List;

import javax.annotation.Resource;
import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.system.service.IServiceManager;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;

public class DefaultHelpManager implements IHelpManager {
  private static final Logger LOGGER = Logger.getLogger(DefaultHelpManager.class);
  private static final String HELPSET_SKELETON_RESOURCE = "seeme/help/SkeletonHelpSet.hs";

  private final class HelpUpdater_on_HelpContentRegistration extends ServiceAdapter<IHelpContent> {
    private HelpUpdater_on_HelpContentRegistration() { super(IHelpContent.SERVICE_NAME); }

    @Override
    protected void serviceChangedFiltered(ServiceEvent<IHelpContent> aEvent) {
      restore();
    }
  }

  private DefaultHelpBroker itsHelpBroker;
  @Resource private IServiceManager itsServiceManager;
  private HelpSet.DefaultHelpSetFactory itsHelpSetFactory;

  /**
   * The factory must exist before restore parses any help set, and the first build happens before
   * the listener is added.
   */
  public void init() {
    itsHelpSetFactory = new FilteringHelpSetFactory();
    restore();
    itsServiceManager.addServiceListener(new HelpUpdater_on_HelpContentRegistration());
  }

  /**
   * Replaces the broker with a new one: the skeleton is the master help set, and each content help
   * set is parsed with its own class loader, all through the filtering factory.
   */
  private void restore() {
    URL findHelpSet = HelpSet.findHelpSet(DefaultHelpManager.class.getClassLoader(), HELPSET_SKELETON_RESOURCE);
    HelpSet hs = HelpSet.parse(findHelpSet, DefaultHelpManager.class.getClassLoader(), itsHelpSetFactory);
    itsHelpBroker = (DefaultHelpBroker) hs.createHelpBroker();
    List<IHelpContent> impls = itsServiceManager.getServices(IHelpContent.SERVICE_NAME, IHelpContent.class);
    for (IHelpContent helpLocation : impls) {
      hs = HelpSet.parse(helpLocation.getHelpsetURL(), helpLocation.getClassLoader(), itsHelpSetFactory);
      itsHelpBroker.getHelpSet().add(hs);
    }
  }

  /**
   * A blank ID, or one the help sets do not know, still opens the help window at its current page;
   * an unknown ID is only logged.
   */
  @Override
  public void showHelp(Window window, String helpID) {
    if (StringUtils.isNotBlank(helpID)) {
      try {
        itsHelpBroker.setCurrentID(helpID);
      } catch (BadIDException idex) {
        LOGGER.warn("ID not found. ID = '" + helpID + "'. Maybe no GeneralHelp-PlugIn installed. " + idex.toString());
      }
    }
    showHelp(window);
  }

  /**
   * Moves an open help window to a new owner; does nothing if help is not displayed or the
   * container is not a Window.
   */
  @Override
  public void handover(Container window) {
    if (window instanceof Window && itsHelpBroker.isDisplayed()) {
      showHelp((Window) window);
    }
  }

  private void showHelp(Window window) {
    itsHelpBroker.setActivationWindow(window);
    itsHelpBroker.setDisplayed(true);
  }
}
