/*
 * Adds a model-comparison inspector to the shared inspector panel when the plugin starts, and
 * removes it again on shutdown. The panel and the profile manager are injected fields, so they are
 * filled before init runs. Shutdown removes the instance that init created, so it relies on init
 * having been called first.
 */
package plugins;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.commons.profile.IProfileManager;
import seeme.gui.inspector.InspectorPanel;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.comparison.ComparisonInspector;

/**
 * This plugin visualises marked differences between SeeMe-models.
 *
 */
@PlugInDetail(plugInId = "plugins.Comparison", description = "Visualisiert markierte Differenzen in SeeMe Modellen", displayName = "Comparison", provider = "AN", requiredStartedPlugIns = "plugins.StandardProfiles")
public class Comparison extends SimplePlugInImpl {

    private static final Logger LOGGER = Logger.getLogger(Comparison.class);

    /**
     * This is created in init, and shutdown removes this same instance from the panel.
     */
    private ComparisonInspector inspector;

    /**
     * The container injects this, and init uses it to show the inspector.
     */
    @Resource
    private InspectorPanel itsInspectorPanel;

    @Resource
    private IProfileManager itsProfileManager;

    @Override
    public void init() throws PlugInException {
        LOGGER.info("Starting: plugins.Comparison");

        // initInspector builds the buttons, so it runs before the inspector is added to the panel.
        inspector = new ComparisonInspector();
        inspector.initInspector();
        itsInspectorPanel.addInspector(inspector);
    }

    @Override
    public void shutdown() throws PlugInException {
        itsInspectorPanel.removeInspector(inspector);
    }

    public IProfileManager getProfileManager() {
        return itsProfileManager;
    }
}
