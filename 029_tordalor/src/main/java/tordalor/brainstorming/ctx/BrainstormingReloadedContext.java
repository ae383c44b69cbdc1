package tordalor.brainstorming.ctx;

import javax.annotation.Resource;

import seeme.system.ctx.GenericContext;

import tordalor.brainstorming.BrainstormingSettings;
import tordalor.brainstorming.ISeeMeBrainstormingService;
import tordalor.brainstorming.gui.inspector.BrainstormingInspector;

/**
 * Context base interface that declares methods related to the Brainstorming Reloaded feature plugin.
 * 
 */
public interface BrainstormingReloadedContext extends GenericContext {
    
    /**
     * @return Returns a reference to the service implementation of the feature.
     */
    @Resource(name = "seeme-brainstorming-service")
    ISeeMeBrainstormingService getBrainstormingService();
    
    /**
     * @return Returns a reference to the inspector panel.
     */
    @Resource(name = "brainstorming-inspector")
    BrainstormingInspector getBrainstormingInspector();
    
    /**
     * Settings bean looked up under the resource name given here; the name must match the
     * registered bean.
     */
    @Resource(name = "brainstormingSettings")
    BrainstormingSettings getSettings();
}
