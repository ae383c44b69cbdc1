/*
 * Registers a plug-in that opens the protocol export dialog. init creates a "resources" folder
 * under the plug-in base folder and stores absolute default paths for the two HTML templates
 * inside it. If the host provides a plug-in menu, init also registers an action that shows a
 * ProtocolExportDialog for the current model. shutdown does nothing.
 */
package plugins;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;

import seeme.gui.SeeMeActions;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

import tordalor.io.protocol.ProtocolExportDialog;

/**
 * This plug-In connects the ProtocolExportDialog with the SeeMe system.
 */
@PlugInDetail(
  icon           = "seeme/gui/gifs/fileicons/html.png",
  provider       = "Alex Example",
  plugInId       = "plugins.ProtocolExport",
  description    = "Ermöglicht Export des Modells zu einer Webseite. <font color=\"#FF0000\"><b>ACHTUNG: Benötigt MessageRecorderGui</b></font>",
  imageBase      = "/tordalor/io/protocol/images",
  resourceBundle = "tordalor.io.protocol.protocolexport",
  displayName    = "Protocol Export"
)
public class ProtocolExport extends SimplePlugInImpl
{
  /**
   * Absolute path of protocol_format_default.html in the resources folder; it stays null until
   * init has run.
   */
  public String FORMATFILE_DEFAULT;
  public String HTMLFILE_DEFAULT;

  public void init() throws PlugInException
  {
    File base = itsPlugInHost.getPlugInBaseFolder();
    File resources = new File(base, "resources");
    // Creates the folder and any missing parent folders; if the folder already exists, nothing
    // changes.
    resources.mkdirs();


    FORMATFILE_DEFAULT = new File(resources, "protocol_format_default.html").getAbsolutePath();
    HTMLFILE_DEFAULT = new File(resources, "protocol_html_default.html").getAbsolutePath();

    JMenu pluginMenu = itsPlugInHost.getPlugInMenu();
    // Without a plug-in menu no action is registered, but the default paths above are still set.
    if (pluginMenu != null)
    {
      /* An dieser Stelle wird das PlugIn in das GUI eingeklinkt. */
      Action openExportAction = new AbstractAction()
      {
        private static final long serialVersionUID = -5564097401028511811L;

        public void actionPerformed(ActionEvent e)
        {
          // The context is looked up on each click, so the dialog always gets the model that is
          // current at that moment, not the one at init.
          SeeMeContext context = SeeMeContextFactory.getContext();
          new ProtocolExportDialog(context.getSeeMeFrame(), context.getSeeMeProjectManager().getCurrentModel().getModel()).
              setVisible(true);
        }
      };
      // The action is registered under ACTIONNAME_PROTOCOL first, and the menu item below is added
      // by that same key.
      SeeMeActions.createAction(ACTIONNAME_PROTOCOL, ProtocolExport.class, openExportAction);
      SeeMeActions.addMenuItem(pluginMenu, ACTIONNAME_PROTOCOL);
    }

  }

  public void shutdown() throws PlugInException
  {
  }

  public static final String ACTIONNAME_PROTOCOL = "action.Protocol";
}
