/*
 * Declares a daemon plug-in whose beans come from the named Spring XML file and whose context is
 * typed as BrainstormingCommonsContext. Its lifecycle hooks only log.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.brainstorming.ctx.BrainstormingCommonsContext;

@PlugInDetail(
        plugInId = "plugins.BrainstormingCommons",
        provider = "PS",
        daemon = true
)
@PlugInContext(beans = "META-INF/spring/plugins.BrainstormingCommons-context.xml", contextType = BrainstormingCommonsContext.class)
public class BrainstormingCommons extends SimplePlugInImpl {

    private static final Logger LOGGER = Logger.getLogger(BrainstormingCommons.class);

    /**
     * Only logs, so any setup must come from the beans file named in the annotation.
     */
    @Override
    public void init() throws PlugInException {
        LOGGER.info("Starting: BrainstormingCommons");

    }

    @Override
    public void shutdown() throws PlugInException {
        LOGGER.info("Shutting down: BrainstormingCommons....");
    }
}
