/*
 * Registers the navigator as a plug-in. On init it builds a NavigatorInspector, wraps it in a
 * NavigatorController and adds the inspector to the inspector panel. Listener registration and
 * loading the current model happen in initAfterStart. That runs at once if the main frame is
 * already visible, or otherwise from editorStarted. shutdown removes the panel entry and both
 * listener registrations, then drops its references.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.model.structure.Model;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.navigator.NavigatorController;
import tordalor.navigator.NavigatorInspector;

@PlugInDetail(
provider = "CL",

plugInId = "plugins.Navigator",

description = "\u00dcbersichtsfenster als Inspector",

displayName = "Navigator")
public class Navigator extends SimplePlugInImpl {

    /**
     * standard log4j object
     */
    private static final Logger LOGGER = Logger.getLogger(Navigator.class);

    NavigatorInspector inspector;
    NavigatorController controller;

    @Override
    public void init() throws PlugInException {
        LOGGER.info("Starting: Navigator");
        // create inspector
        inspector = new NavigatorInspector();
        // initInspector must run before the inspector is handed to the controller or the panel,
        // because it creates the overview and zoom combo box that setModel and fitModelInView use.
        inspector.initInspector();
        // create controller
        controller = new NavigatorController(inspector);
        SeeMeContextFactory.getContext().getInspectorPanel().addInspector(inspector);
        // init after start
        if (SeeMeContextFactory.getContext().getSeeMeFrame().isVisible()) {
            // When the frame is already showing, the start-up work is done now rather than left to
            // editorStarted.
            initAfterStart();
        }
    }

    @Override
    public void shutdown() throws PlugInException {
        // Undoes the panel entry from init and the two listener registrations made in
        // initAfterStart.
        SeeMeContextFactory.getContext().getInspectorPanel().removeInspector(inspector);
        SeeMeContextFactory.getContext().getEventCenter().removeOpenedModelListListener(controller);
        SeeMeContextFactory.getContext().getController().getMessageController().removeListener(controller);
        inspector = null;
        controller = null;
    }

    @Override
    public void editorStarted() {
        initAfterStart();
    }

    /**
     * Hilfsmethode, die bei Start des Fenster aufgerufen wird
     */
    private void initAfterStart() {
        // controller add
        SeeMeContextFactory.getContext().getEventCenter().addOpenedModelListListener(controller);
        SeeMeContextFactory.getContext().getController().getMessageController().addListener(controller);

        // Das aktuelle initiale Model setzen
        Model model = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel();
        // setModel selects a zoom item in the combo box, which fires its action listener. That
        // listener only acts once activateComboboxListener has run, so loading the model here
        // triggers no zoom action.
        inspector.setModel(model);
        inspector.activateComboboxListener();
    }
}
