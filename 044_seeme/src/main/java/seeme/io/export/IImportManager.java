package seeme.io.export;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.SeeMeURL;
import seeme.commons.io.export.IImportOptions;
import seeme.commons.io.export.ImportException;
import seeme.gui.SeeMeModel;

/**
 * Callers must run importModel off the event dispatch thread in the default implementation.
 */
public interface IImportManager {

    /**
     * Import the data at the given SeeMeURL.
     *
     * @param aSeeMeURL The SeeMeURL at which the importer finds the data. Not <code>null</code>.
     * @param options       Additional data on how to read the file. Not <code>null</code>.
     * @param baseURL   passed on to the importer.
     * @return The imported model.
     * @throws java.net.MalformedURLException if the URL contains errors.
     * @throws java.io.IOException            if some io-related exception occurs.
     * @throws seeme.commons.io.export.ImportException       if some restyet import related exception occurs.
     */
    SeeMeModel importModel(SeeMeURL aSeeMeURL, IImportOptions options, URL baseURL)
            throws MalformedURLException, IOException, ImportException;

    /**
     * Keyed by importer ID, never null. The ID comes from the import options when a model is
     * imported.
     */
    Map<String, IImporter> getImporters();

    /**
     * @return the default-file-filter of the editor; e.g. the file filter that accepts
     *         the default-format. May <b>not</b> be <code>null</code>.
     */
    SeeMeFileFilter getDefaultFileFilter();

    /**
     * @return the {@link javax.swing.filechooser.FileFilter} that accepts all registered import-formats.
     */
    FileFilter getAllImportsFileFilter();

}
