package seeme.io.export.impl;

import seeme.io.export.IImportOptionsPanel;
import seeme.io.export.IImporter;

/**
 * Base of the importers: by default an importer offers no options of its own.
 */
public abstract class AbstractImporterBase implements IImporter {

    /**
     * Adds nothing to the panel.
     *
     * @see IImporter#adjustOptions(IImportOptionsPanel)
     */
    public void adjustOptions(IImportOptionsPanel aImporterOptionsPanel) {
        // no importer-specific options
    }
}
