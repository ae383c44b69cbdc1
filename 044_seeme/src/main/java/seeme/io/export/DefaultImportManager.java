package seeme.io.export;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.SeeMeURL;
import seeme.commons.io.export.IImportOptions;
import seeme.commons.io.export.ImportException;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeModel;
import seeme.io.repository.IRepositoryManager;
import seeme.io.repository.ISeeMeRepository;
import seeme.system.service.IServiceManager;

/**
 * Looks up the importer named in the options, reads the model through it, and offers file filters
 * over all registered importers.
 */
public class DefaultImportManager implements IImportManager {
    
    // Static members


    private static final Logger LOGGER = Logger.getLogger(DefaultImportManager.class);

    
    // Members


    private final FileFilter itsAllImportsFileFilter = new AllImportsFileFilter();

    /**
     * Stays null until setDefaultFileFilter is called, although the getter is documented as never
     * returning null. The setter must therefore be called during setup.
     */
    private SeeMeFileFilter itsDefaultFileFilter;

    @Resource
    private IRepositoryManager itsRepositoryManager;
    
    @Resource
    private IServiceManager itsServiceManager;

    /**
     * Lazily initialized.
     */
    private Map<String, IImporter> itsImporters = null;


    /**
     * Import the data at the given SeeMeURL with the importer chosen in the options.
     *
     * @param seeMeUrl The URL of the file. Not relative, not <code>null</code>.
     * @param options       Additional data on how to read the file. Not <code>null</code>.
     * @param baseURL passed on to the importer.
     * @return The imported model.
     * @throws java.net.MalformedURLException if the URL contains errors.
     * @throws java.io.IOException            if some io-related exception occurs.
     * @throws seeme.commons.io.export.ImportException       if some restyet import related exception occurs.
     */
    @Override
    public SeeMeModel importModel(SeeMeURL seeMeUrl,
                                  IImportOptions options,
                                  URL baseURL) throws MalformedURLException, IOException, ImportException {
        // Import does I/O and must run off the event dispatch thread.
        Toolbox.validateNonEdt();
        // The file is resolved only to supply the model name.
        File file = itsRepositoryManager.getFile(seeMeUrl);
        String type = options.getImporterID();
        IImporter importer = getImporters().get(type);
        // An unknown type fails before any stream is opened.
        if (importer == null) {
            throw new ImportException("Unknown importer-type '" + type + "'.");
        }
        ISeeMeRepository repository = itsRepositoryManager.findRepository(seeMeUrl);
        // Importers do not close the stream, so it is closed here even when read() throws. An
        // exception from close() after a successful read still propagates.
        InputStream in = repository.createInputStream(seeMeUrl);
        SeeMeModel cmeModel;
        try {
            cmeModel = importer.read(in, options, baseURL);
        } finally {
            in.close();
        }
        // The model mirrors the file just read, so it is marked as saved and not dirty. The
        // importer ID is recorded as its format.
        cmeModel.setSeeMeURL(seeMeUrl);
        cmeModel.setName(file.getName());
        cmeModel.setEverSaved(true);
        cmeModel.setDirty(false);
        cmeModel.setFormatTypeID(options.getImporterID());
        return cmeModel;
    }


    /**
     * @return Map of all available importers by their ID; never <code>null</code>.
     */
    @Override
    public synchronized Map<String, IImporter> getImporters() {
        // The build and every read share this lock. Nothing in this class resets the cache, so the
        // map built on first call is kept. Duplicate IDs keep the last importer.
        if (itsImporters == null) {
            LOGGER.debug("refreshing cached importers list.");
            Map<String, IImporter> r = new TreeMap<String, IImporter>();
            List<IImporter> services = itsServiceManager.getServices(IImporter.SERVICE_NAME, IImporter.class);
            for (IImporter iImporter : services) {
                r.put(iImporter.getID(), iImporter);
            }
            itsImporters = r;
        }
        return itsImporters;
    }

    public void setDefaultFileFilter(SeeMeFileFilter aFileFilter) {
        this.itsDefaultFileFilter = aFileFilter;
    }

    /**
     * @return the default-file-filter of the editor; e.g. the file filter that accepts
     *         the default-format. May <b>not</b> be <code>null</code>.
     */
    @Override
    public SeeMeFileFilter getDefaultFileFilter() {
        return itsDefaultFileFilter;
    }

    /**
     * @return the {@link javax.swing.filechooser.FileFilter} that accepts all registered import-formats.
     */
    @Override
    public FileFilter getAllImportsFileFilter() {
        return itsAllImportsFileFilter;
    }

    private final class AllImportsFileFilter extends FileFilter {

        @Override
        public boolean accept(File aFile) {
            // Accepts a file if any importer's filter does. With no importers, every file is
            // rejected.
            for (IImporter importer : getImporters().values()) {
                SeeMeFileFilter aFileFilter = importer.getFileFilter();
                // importer's ff may be null
                if ((aFileFilter != null) && (aFileFilter.accept(aFile))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            Set<String> set = new TreeSet<String>();
            for (IImporter importer : getImporters().values()) {
                // importer's ff may be null
                if ((importer.getFileFilter() != null) && (importer.getFileFilter().getExtension() != null)) {
                    set.add("*." + importer.getFileFilter().getExtension());
                }
            }
            String full = StringUtils.join(set, ", ");
            return SeeMeResourceGrabber.getText("FileFilterALLFORMATS", new Object[]{full});
        }

    }
}
