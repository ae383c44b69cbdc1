package seeme.io.export;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.model.structure.Model;

/**
 * An exporter is found by getID() through the exporter map, so IDs must be unique. The manager
 * closes the output stream after export(), so implementations must leave it open. A null
 * getFileFilter() just leaves the exporter out of the combined filter.
 */
public interface IExporter {

    /**
     * The fully qualified interface name. It is the key under which exporters are registered with,
     * and looked up from, the service manager.
     */
    String SERVICE_NAME = IExporter.class.getName();

    /**
     * An ID for indicating the type of exporter.
     *
     * @return ID
     */
    String getID();

    /**
     * Returns the name of this exporter; this will appear as file-type.
     *
     * @return the name, like 'PNG-Datei', never <code>null</code>.
     */
    String getName();

    /**
     * @return A description of the file appearing in the file choosser.
     */
    String getDescription();

    /**
     * Returns a filefilter for the export-dialog.
     *
     * @return a SeeMeFileFilter that is able to select the filetype; may be <code>null</code>.
     */
    SeeMeFileFilter getFileFilter();

    /**
     * Integrates UI-elements into the given panel. The panel is merged
     * into the global export-options-panel.
     *
     * @param aExporterOptionsPanel The panel to integrate elements.
     * @see #getName()
     */
    void adjustOptions(IExportOptionsPanel aExporterOptionsPanel);


    /**
     * Implementations must write the exported data.
     *
     * @param aModel       The model to export.
     * @param aOutputStream where to write the model encoded into an appropriate format.
     *                     The stream is <b>not</b> closed afterwards.
     * @param aExportOptions   The options that may influence the export;
     *                     ignored by some exporter implementations like CME-export.
     * @param baseURL			the base, unused here.
     * @throws seeme.commons.io.export.ExportException if the model could not be exported due to
     *                                     a model-related exception.
     * @throws java.io.IOException         if some io-related exception occurs.
     */
    void export(Model aModel, OutputStream aOutputStream, IExportOptions aExportOptions, URL baseURL)
            throws ExportException, IOException;


    /**
     * A file extension (like .png) should be defined for this
     * type of content for example.
     *
     * @return a content-type like <code>image/png</code>; never <code>null</code>.
     * @see #export(seeme.model.structure.Model, OutputStream, seeme.commons.io.export.IExportOptions, java.net.URL)
     * @see java.net.URLConnection#getContentType()
     */
    String getContentType();
}
