/*
 * Registers a text-formatting plug-in with the host through annotations that give its id, display
 * name, icon, resource bundle and image base, plus a Spring bean file and QuickFormatContext as
 * its context type. The lifecycle hooks only log on start and do nothing on shutdown. A static
 * factory supplies a class resolver that maps names from one package onto another.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.commons.io.serialization.IClassResolver;
import seeme.commons.io.serialization.impl.RegexClassResolver;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.quickformat.ctx.QuickFormatContext;

@PlugInDetail(
    plugInId     = "plugins.QuickFormat",
    provider     = "seeme",
    icon         = "seeme/gui/gifs/style.png",
    resourceBundle  = "tordalor.quickformat.QuickFormat",
    imageBase       = "/tordalor/quickformat",
    displayName  = "Quick Format"
)
@PlugInContext(
        beans = "/META-INF/spring/plugins.QuickFormat-context.xml",
        contextType = QuickFormatContext.class)
public class QuickFormat extends SimplePlugInImpl {

    private static final Logger LOGGER = Logger.getLogger(QuickFormat.class);

    @Override
    public void init() throws PlugInException {
        LOGGER.info("Starting: QuickFormat");
    }

    @Override
    public void shutdown() throws PlugInException {
    }

    public static IClassResolver createClassResolver() {
        // Maps any class name under seeme.plugin.quickformat onto the same relative name under
        // tordalor.quickformat, loading through this plugin's class loader so the plugin's own
        // classes resolve.
        return new RegexClassResolver(QuickFormat.class.getClassLoader(), "^seeme\\.plugin\\.quickformat\\.(.*)$", "tordalor.quickformat.$1");
    }
}
