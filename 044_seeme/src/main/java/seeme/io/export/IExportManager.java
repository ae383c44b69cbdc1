/*
 * Contract for exporting models: exporters looked up by ID, writing a model to a SeeMeURL through
 * one of them, and a file filter covering every export format.
 */
package seeme.io.export;

import java.io.IOException;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

import seeme.commons.io.SeeMeURL;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.io.OverwriteCallBack;
import seeme.model.structure.Model;

public interface IExportManager {

    int BORDER = 15;

    /**
     * Keys are exporter IDs, the same values that IExportOptions.getExporterID uses to choose an
     * exporter.
     */
    Map<String, IExporter> getExporters();


    boolean export(Model aModel, SeeMeURL aSeeMeUrl, IExportOptions options,
                          OverwriteCallBack aOverwriteCallback)
            throws ExportException, IOException;

    /**
     * @return the {@link javax.swing.filechooser.FileFilter} that accepts all registered export-formats.
     */
    FileFilter getAllExportsFileFilter();
}
