/*
 * Adds a copy/paste submenu to the host's plugin menu and registers four clipboard providers under
 * the shared ITransferableProvider service name, but only when a main frame exists. The providers
 * turn the current model into clipboard content or read clipboard content back into the model.
 * Each provider gets its own ranking. init and shutdown must stay in step, because shutdown
 * unregisters one new instance of each of the same four provider classes.
 */
package plugins;

import javax.swing.JMenu;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.systemIO.ITransferableProvider;
import tordalor.systemIO.impl.ImageTransferableProvider;
import tordalor.systemIO.impl.ModelNameTransferableProvider;
import tordalor.systemIO.impl.SelectionTransferableProvider;
import tordalor.systemIO.impl.VectorTransferableProvider;
import tordalor.systemIO.ui.CopyAction;
import tordalor.systemIO.ui.PasteAction;

@PlugInDetail(
        plugInId = "plugins.SystemIO",
        requiredStartedPlugIns = "plugins.library.EpsGraphics_1_0_0",
        displayName = "System IO",
        description = "<html><body>Kopiert den Modelausschnitt in die SYSTEM Zwischenablage!<br>"
                + "Kann somit direkt in Word oder in Mails eingefügt werden.<br>"
                + "Die Tastenkombination ist <b>Strg+Umschalt+C</b>.</body></html>",
        resourceBundle = "tordalor.systemIO.SystemIO",
        imageBase = "/tordalor/systemIO"
)
public class SystemIO extends SimplePlugInImpl {
    private static final Logger LOGGER = Logger.getLogger(SystemIO.class);

    /**
     * Resource key used for the menu text and, with ".Icon" appended, for the menu icon.
     */
    private static final String MENU_COPY = "menu.copy";

    @Override
    public void init() throws PlugInException {
        // Without a main frame the method returns here, so no menu is built and no provider is
        // registered in that case.
        if (SeeMeContextFactory.getContext().getSeeMeFrame() == null) {
            // there is no gui.
            return;
        }
        JMenu jmenu = new JMenu(getResourceGrabber().getText(SystemIO.class, MENU_COPY));
        jmenu.setIcon(getResourceGrabber().getPropertyIcon(SystemIO.class, MENU_COPY + ".Icon"));

		// The empty menu is attached to the host's plugin menu first and then filled with the copy
		// and paste actions in that order.
		itsPlugInHost.getPlugInMenu().add(jmenu);
        jmenu.add(new CopyAction());
        jmenu.add(new PasteAction());

        // Rankings rise 10, 20, 30, 40 in registration order (vector, selection, image, model
        // name); changing them changes how the service manager orders these providers against each
        // other.
        getServiceManager().registerService(ITransferableProvider.SERVICE_NAME, new VectorTransferableProvider(), ranking(10));
        getServiceManager().registerService(ITransferableProvider.SERVICE_NAME, new SelectionTransferableProvider(), ranking(20));
        getServiceManager().registerService(ITransferableProvider.SERVICE_NAME, new ImageTransferableProvider(), ranking(30));
        getServiceManager().registerService(ITransferableProvider.SERVICE_NAME, new ModelNameTransferableProvider(), ranking(40));

        LOGGER.info("started.");
    }

    @Override
    public void shutdown() throws PlugInException {
        // New instances are passed here. The providers have no instance fields, so the adapter's
        // reflection-based equals makes each one equal to the instance of the same class
        // registered in init.
        getServiceManager().unregisterService(ITransferableProvider.SERVICE_NAME, new VectorTransferableProvider());
        getServiceManager().unregisterService(ITransferableProvider.SERVICE_NAME, new SelectionTransferableProvider());
        getServiceManager().unregisterService(ITransferableProvider.SERVICE_NAME, new ImageTransferableProvider());
        getServiceManager().unregisterService(ITransferableProvider.SERVICE_NAME, new ModelNameTransferableProvider());
    }
}
