/*
 * Declares a daemon library plug-in for iText. When the class is first loaded, it compares the
 * iText version reported at runtime with the expected version string and logs the result.
 */
package plugins.library;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.plugin.LibraryPlugInImpl;
import seeme.plugin.PlugInDetail;

/**
 * Description Plugin for the iText-PDF-Library.
 */
@PlugInDetail(plugInId = "plugins.library.iText_2_1_5", provider = "Lowagie.com",
        description = "iText (Open Source PDF-Library)",
        icon = "seeme/system/plugin/library-plugin.png", daemon = true)
public class iText_2_1_5 extends LibraryPlugInImpl {
    /**
     * Class-level logger, so the static initializer can use it.
     */
    private static final Logger LOGGER = Logger.getLogger(iText_2_1_5.class);

    static {
        // Check Version
        final String actualVersion = com.lowagie.text.Document.getVersion();
        final String targetVersion = "iText 2.1.5 (by lowagie.com)";
        // StringUtils.equals tolerates null, so a null reported version just counts as a mismatch.
        if (StringUtils.equals(actualVersion, targetVersion)) {
            LOGGER.info("iText-Version ok. (" + actualVersion + ")");
        } else {
            // A mismatch only logs an error: class loading still completes and nothing is thrown.
            LOGGER.error("Wrong iText-Version: found: " + actualVersion + "; expected: "
                    + targetVersion);
        }
    }
}
