/*
 * Plugs the quick search into the host application. On init it adds the toolbar built by
 * SearchToolbarBuilder to the plug-in toolbar, creates the feedback canvas layer on which
 * QuickSearchWizard draws its highlights, and registers a QuickSearchModelListener for model focus
 * changes. shutdown cancels any running search and then removes the layer, the toolbar and the
 * listener. The layer is kept in a static field so the wizard can reach it through
 * getQuickSearchFeedbackLayer without a reference to the plug-in. The annotation requires
 * plugins.Indication to be started first, and the wizard builds its highlights through that
 * plug-in.
 */
package plugins;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.annotation.Resource;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.gui.event.IEventCenter;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.QuickSearch.QuickSearchModelListener;
import tordalor.QuickSearch.SearchToolbarBuilder;
import tordalor.QuickSearch.ctx.QuickSearchContext;

@PlugInDetail(resourceBundle = "tordalor.QuickSearch.QuickSearch", provider = "Example Developer", plugInId = "plugins.QuickSearch", imageBase = "/tordalor/QuickSearch/images", displayName = "QuickSearch", requiredStartedPlugIns = {"plugins.Indication"})
@PlugInContext(beans = "META-INF/spring/plugins.QuickSearch-context.xml", contextType = QuickSearchContext.class)

public class QuickSearch extends SimplePlugInImpl {
    private static final Logger LOGGER = 
        Logger.getLogger(QuickSearch.class);
    // Shared with QuickSearchWizard through the static getter; it is null until init has run.
    private static CanvasLayer<LayerComponent> quickSearchFeedbackLayer;
    private JToolBar quickSearchToolbar;
    private QuickSearchModelListener listener;
    
    // Injected through @Resource and used by both init and shutdown, so injection must happen
    // before init.
    @Resource
    private IEventCenter eventCenter;
    
    public QuickSearch() {
    }
    
    public void init() throws PlugInException {
        LOGGER.info("Starting: QuickSearch");
        quickSearchToolbar = SearchToolbarBuilder.getInstance().createSearchToolbar();
        itsPlugInHost.getPlugInToolbar().add(quickSearchToolbar);
        // Each time the plug-in toolbar is resized, the search button's matte border is set again.
        itsPlugInHost.getPlugInToolbar().addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                SearchToolbarBuilder.getInstance().repaintSearchButton();
            }
        });
        quickSearchFeedbackLayer = new CanvasLayer<LayerComponent>(5);
        quickSearchFeedbackLayer.setName("QuickSearchFeedbackLayer"); //$NON-NLS-1$
        SeeMeContextFactory.getContext().getLayerManager().addLayer(quickSearchFeedbackLayer);
        // This listener only receives model focus events here; QuickSearchWizard registers a
        // separate instance for action events.
        listener = new QuickSearchModelListener();
        eventCenter.addModelFocusListener(listener);
    }
    
    public void shutdown() throws PlugInException {
        LOGGER.info("Shutting down: QuickSearch....");
        // Removes the current highlight from the feedback layer and resets the toolbar before the
        // layer and toolbar are taken away.
        SearchToolbarBuilder.getInstance().cancel();
        SeeMeContextFactory.getContext().getLayerManager().removeLayer(quickSearchFeedbackLayer);
        itsPlugInHost.getPlugInToolbar().remove(quickSearchToolbar);
        eventCenter.removeModelFocusListener(listener);
    }
    
    public static CanvasLayer<LayerComponent> getQuickSearchFeedbackLayer(){
        return quickSearchFeedbackLayer;
    }
}
