/*
 * Declares the Velocity template library as a plug-in with no members of its own; its behavior is
 * inherited from LibraryPlugInImpl.
 */
package plugins.library;

import seeme.plugin.LibraryPlugInImpl;
import seeme.plugin.PlugInDetail;

/**
 * The plugInId string is this class's fully qualified name.
 */
@PlugInDetail(
        plugInId = "plugins.library.Velocity_1_6_2",
        provider = "Apache Software Foundation",
        description = "Velocity Template Engine " +
                "(http://velocity.apache.org/index.html) + JSR223-Engine",
        icon = "seeme/system/plugin/library-plugin.png",
        daemon = true
)
public class Velocity_1_6_2 extends LibraryPlugInImpl {

}
