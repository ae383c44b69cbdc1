/*
 * Declares a library plug-in with no members of its own, so all behaviour comes from
 * LibraryPlugInImpl.
 */
package plugins.library;

import seeme.plugin.LibraryPlugInImpl;
import seeme.plugin.PlugInDetail;

/**
 * The plugInId repeats this class's fully qualified name, and daemon is set to true.
 */
@PlugInDetail(
		plugInId = "plugins.library.EpsGraphics_1_0_0",
		description = "EpsGraphics-Bibliothek für (Enhanced) PostScript Verarbeitung.",
		icon = "seeme/system/plugin/library-plugin.png",
		daemon = true)
public class EpsGraphics_1_0_0 extends LibraryPlugInImpl {

}
