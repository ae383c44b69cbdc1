/*
 * Saves a SeeMe model through a repository and then, if enabled, writes two extra files next to
 * the saved location. These are a zip archive with snapshot images and a SOM export. The main save
 * runs first. Its IOException propagates, and on success it updates the SeeMeModel's dirty,
 * ever-saved, URL and name state. Each extra output runs only if the repository supports binary
 * data and an exporter is available. Failures of the extra outputs are not thrown but collected
 * and returned as an IOException. The progress listener goes 0, then 20 after the main save, then
 * 100, and is also handed to each exporter.
 */
package seeme.io.repository.impl;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.canvas.MainView;
import seeme.commons.Toolbox;
import seeme.commons.canvas.IView;
import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.SeeMeURL;
import seeme.commons.io.export.ExportException;
import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeModel;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExporter;
import seeme.io.export.impl.ZipArchiveExporter;
import seeme.io.repository.IPersistenceStrategy;
import seeme.io.repository.ISeeMeRepository;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class DocumentBasedPersistenceStrategy implements IPersistenceStrategy {

    /**
     * Exporter id used both as the key for looking up the SOM exporter and for comparing with the
     * requested save format.
     */
    private static final String EXPORTER_ID_SOM = "som";

    private static final Logger LOGGER = Logger.getLogger(DocumentBasedPersistenceStrategy.class);

    @Override
    public IOException run(ISeeMeRepository aRepository, SeeMeURL aSeeMeUrl, SeeMeModel aCme,
                    IProgressListener aProgressListener, String aFormat) throws IOException {
        Model model = aCme.getModel();
        SeeMeURL newURL = null;
        if (aProgressListener != null) {
            aProgressListener.initProgress();
        }

        File file = null;
        // The repository resolves the target file first, and its name becomes the model name
        // before saving.
        file = aRepository.newFile(aSeeMeUrl, null);
        aSeeMeUrl.setTemplateFile(file);
        model.setName(file.getName());
        IView mainView = model.getView(MainView.class);
        // Stores the main view's screen position, when there is one, before saveModel runs so the
        // save sees the current position.
        if (mainView != null) {
            model.setStoredScreenPosition(mainView);
        }
        // An IOException here leaves run before any SeeMeModel state changes; only extra-output
        // failures are returned.
        newURL = aRepository.saveModel(aSeeMeUrl, model, aFormat);
        LOGGER.debug("model saved (1/3)");
        aCme.setDirty(false);
        aCme.setEverSaved(true);
        // The extra outputs below are placed relative to newURL, the URL returned by the save, not
        // the URL passed in.
        aCme.setSeeMeURL(newURL);
        if (aProgressListener != null) {
            aProgressListener.setProgressStep(20F);
        }

        // Passed as the assumed argument to every getNeighbor call.
        SeeMeFileFilter assumed = SeeMeFileFilter.CME;
        // Holds the latest extra-output failure; if both the archive and the SOM step fail, the
        // SOM failure replaces the archive one.
        IOException retException = null;
        // snapshot img handling, if enabled
        if (aCme.isSaveWithSnapshotImages() && getZipArchiveExporter() != null
                        && aRepository.supportsBinary()) {
            try {
                writeArchive(aRepository, aProgressListener, model, newURL, assumed);
            } catch (ExportException e) {
                // Wraps an ExportException as an IOException that keeps its message with a "
                // [wrapped]" suffix, its cause and its stack trace.
                retException = new IOException(e.getMessage() + " [wrapped]", e.getCause());
                retException.setStackTrace(e.getStackTrace());
            } catch (IOException e) {
                retException = e;
            }
        }
        LOGGER.debug("model saved (2/3)");

        // StringUtils.equals is null-safe, so a null format counts as different from "som" and the
        // SOM step is still considered.
        if (!StringUtils.equals(aFormat, EXPORTER_ID_SOM)) {
            // external file output, if enabled
            if (aCme.isSaveWithSom() && aRepository.supportsBinary() && getSOMExporter() != null) {
                try {
                    writeSOM(aRepository, aProgressListener, model, newURL, assumed);
                } catch (ExportException e) {
                    retException = new IOException(e.getMessage() + " [wrapped]", e.getCause());
                    retException.setStackTrace(e.getStackTrace());
                } catch (IOException e) {
                    retException = e;
                }
            }
        }
        LOGGER.debug("model saved (3/3)");

        if (file != null) {
            aCme.setName(file.getName());
        }

        if (aProgressListener != null) {
            aProgressListener.setProgressStep(100F);
        }
        // Null means no extra output failed, including when none was attempted.
        return retException;
    }

    private void writeSOM(ISeeMeRepository aRepository, IProgressListener aProgressListener, Model model,
                    SeeMeURL newURL, SeeMeFileFilter assumed) throws ExportException, IOException {
        OutputStream fout = null;
        try {
            IExporter somExporter = getSOMExporter();
            SeeMeFileFilter fileFilter = somExporter.getFileFilter();
            // Without a neighbor URL nothing is written and no error is raised; an opened stream
            // is closed quietly whatever the export does.
            SeeMeURL somUrl = aRepository.getNeighbor(newURL, fileFilter, assumed);
            if (somUrl != null) {
                fout = aRepository.createOutputStream(somUrl, somExporter.getContentType());
                DefaultExportOptions options = new DefaultExportOptions();
                options.setProgressListener(aProgressListener);
                somExporter.export(model, fout, options, null);
            }
        } finally {
            IOUtils.closeQuietly(fout);
        }
    }

    private void writeArchive(ISeeMeRepository aRepository, IProgressListener aProgressListener, Model model,
                    SeeMeURL newURL, SeeMeFileFilter assumed) throws ExportException, IOException {
        OutputStream fout = null;
        try {
            IExporter archiveExporter = getZipArchiveExporter();
            SeeMeFileFilter fileFilter = archiveExporter.getFileFilter();
            SeeMeURL zipUrl = aRepository.getNeighbor(newURL, fileFilter, assumed);
            if (zipUrl != null) {
                fout = aRepository.createOutputStream(zipUrl, archiveExporter.getContentType());
                DefaultExportOptions options = new DefaultExportOptions();
                options.setProgressListener(aProgressListener);

                // With a shrink manager, a clone is exported. ViewUtils.getView builds a new
                // OffscreenView from the original model's views, last-used settings or a blank
                // view. That view is repointed to the clone and added to it, so nothing is added
                // to the original model.
                if (model.hasShrinkManager()) {
                    // export a copy of the model that gets its own view
                    Model modelcopy = (Model) Toolbox.clone(model);

                    IView tempView = ViewUtils.getView(model);
                    tempView.setModel(modelcopy);
                    modelcopy.addView(tempView);
                    archiveExporter.export(modelcopy, fout, options, null);
                } else {
                    archiveExporter.export(model, fout, options, null);
                }
            }
        } finally {
            IOUtils.closeQuietly(fout);
        }
    }

    private IExporter getZipArchiveExporter() {
        // A new exporter is created on every call, so the null check in run and the export in
        // writeArchive use separate instances.
        return new ZipArchiveExporter();
    }

    private IExporter getSOMExporter() {
        // Looked up in the context's export manager under the "som" id; run null-checks the result
        // before writeSOM asks for it again.
        return (IExporter) SeeMeContextFactory.getContext().getExportManager().getExporters().get(EXPORTER_ID_SOM);
    }
}
