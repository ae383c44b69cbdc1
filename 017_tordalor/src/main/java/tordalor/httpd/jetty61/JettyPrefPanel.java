/*
 * Shows a preferences panel listing one link per registered web app, built from the embedded
 * server's port and the app's context path. initPrefPanel builds the list and subscribes a
 * listener that clears and rebuilds the panel on any web-app service event. disposePanel removes
 * that listener, so it relies on initPrefPanel having run first. saveSettings stores nothing and
 * only reports whether the Jetty plug-in is running.
 */
package tordalor.httpd.jetty61;

import java.awt.Dimension;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import plugins.Jetty;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.help.ExternalLink;
import seeme.plugin.PlugInConfigurationError;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceListener;

import tordalor.httpservice.IWebAppDescriptor;

public class JettyPrefPanel extends AbstractPrefPanel
{
  private static final long serialVersionUID = 7307891938202936492L;

  public static final String ID = JettyPrefPanel.class.getName();

  /**
   * Created in initPrefPanel and null before it.
   */
  private ServiceListener    itsServiceListener;

  public void initPrefPanel()
  {
    initComponents();
  }

  private void initComponents()
  {
    itsServiceListener = new ServiceAdapter<IWebAppDescriptor>(IWebAppDescriptor.SERVICE_NAME)
    {
      @Override
      protected void serviceChangedFiltered(ServiceEvent aEvent)
      {
        // The whole panel is cleared and rebuilt rather than patched, so the list matches the
        // registrations at the time of the event.
        JettyPrefPanel.this.removeAll();
        initList();
      }
    };
    SeeMeContextFactory.getContext().getServiceManager().addServiceListener(itsServiceListener);

    initList();
  }

  /**
   * Reads the port from the Jetty plug-in, so that plug-in must be available. The layout is reset
   * on each rebuild because removeAll left the panel empty.
   */
  private void initList() throws PlugInConfigurationError
  {
    SeeMeContext context = SeeMeContextFactory.getContext();
    Jetty jetty = context.getPlugInManager().getPlugIn(Jetty.class);
    int port = jetty.getPort();

    setLayout(new MigLayout());
    add(new JLabel("Installierte Web-Applikationen und -Services*:"), "newline");
    List<IWebAppDescriptor> webs = context.getServiceManager().getServices(IWebAppDescriptor.SERVICE_NAME, IWebAppDescriptor.class);

    ImageIcon icon = new ImageIcon(SeeMeResourceGrabber.getResource(Jetty.class, "arrow_right.png"));

    for (IWebAppDescriptor web : webs)
    {
      ExternalLink el = new ExternalLink();
      el.setTitle(web.getName());
      // The link target is the fixed localhost prefix followed by the port and context path, e.g.
      // port 8081 and path "/app" end in "8081/app". The same text serves as the tooltip.
      el.setHref("http://localhost:" + port + web.getContextPath());
      el.setToolTipText("http://localhost:" + port + web.getContextPath());
      el.setIcon(icon);
      this.add(el, "newline");
    }
  }

  @Override
  public void disposePanel()
  {
    super.disposePanel();
    SeeMeContextFactory.getContext().getServiceManager().removeServiceListener(itsServiceListener);
  }

  @Override
  public Dimension getPreferredSize()
  {
    // Fills the parent's current size, so the panel must already have a parent when this is
    // called.
    return getParent().getSize();
  }

  public JettyPrefPanel()
  {
    title = null;
    icon  = new ImageIcon(SeeMeResourceGrabber.getResource(Jetty.class, "small_powered_by.gif"));
  }

  @Override
  public String getID()
  {
    return ID;
  }

  @Override
  public IPrefPanel.Exitcode saveSettings() throws InvalidInputException
  {
    // Nothing is stored. Returns SKIP when the Jetty plug-in is not started, otherwise OK.
    if (!SeeMeContextFactory.getContext().getPlugInManager()
        .isPlugInStarted(Jetty.class)) { return IPrefPanel.Exitcode.SKIP; }
    return IPrefPanel.Exitcode.OK;
  }
}
