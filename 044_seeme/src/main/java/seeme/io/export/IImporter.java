package seeme.io.export;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.IImportOptions;
import seeme.commons.io.export.ImportException;
import seeme.gui.SeeMeModel;

/**
 * The import manager selects an importer by getID() and closes the input stream after read(), so
 * implementations must leave it open. A null getFileFilter() leaves the importer out of the
 * combined filter.
 */
public interface IImporter {

    /**
     * The fully qualified interface name. It is the key under which importers are looked up from
     * the service manager.
     */
    String SERVICE_NAME = IImporter.class.getName();


    /**
     * An ID for indicating the type of importer.
     *
     * @return ID
     */
    String getID();

    /**
     * Returns the name of this importer; this will appear as file-type.
     *
     * @return the name, like 'PNG-Datei', never <code>null</code>.
     */
    String getName();

    /**
     * @return A description of the file appearing in the file choosser.
     */
    String getDescription();

    /**
     * Returns a filefilter for the import-dialog.
     *
     * @return a SeeMeFileFilter that is able to select the filetype; may be <code>null</code>.
     */
    SeeMeFileFilter getFileFilter();


    /**
     * Read a model from the given InputStream.
     *
     * @param aInputStream the data is read from there. The stream is <b>not</b> closed afterwards.
     * @param aOptions         Additional options on how to read the data.
     * @param baseURL			the base, relative to the model-file.
     * @return The read model.
     * @throws java.io.IOException            if some io-related exception occurs.
     * @throws seeme.commons.io.export.ImportException       if some restyet-import-related exception occurs.
     */
    SeeMeModel read(InputStream aInputStream, IImportOptions aOptions, URL baseURL)
            throws IOException, ImportException;


    /**
     * Integrates UI-elements into the given panel. The panel is merged
     * into the global import-options-panel.
     *
     * @param aImporterOptionsPanel The panel to integrate elements.
     * @see #getName()
     */
    void adjustOptions(IImportOptionsPanel aImporterOptionsPanel);


    /**
     * A file extension (like .cme) should be defined for this
     * type of content for example.
     *
     * @return a content-type like <code>image/png</code>; never <code>null</code>.
     * @see java.net.URLConnection#getContentType()
     */
    String getContentType();

}
