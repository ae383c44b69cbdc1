package seeme.io.export;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.commons.io.SeeMeURL;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.io.OverwriteCallBack;
import seeme.io.export.impl.ExporterUtils;
import seeme.io.export.impl.TIFFExporter;
import seeme.io.repository.IRepositoryManager;
import seeme.io.repository.ISeeMeRepository;
import seeme.model.structure.Model;
import seeme.system.service.IServiceManager;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;

/**
 * The service (actually the lack of (:-) ) takes care of being
 * notified on service changes and updating itself.
 * <p/>
 */
public class DefaultExportManager implements IExportManager {

    // Static members


    private static final Logger LOGGER = Logger.getLogger(DefaultExportManager.class);

    // Members

    /**
     * Lazily initialized.
     */
    private Map<String, IExporter> itsExporters = null;

    @Resource
    private IRepositoryManager itsRepositoryManager;

    @Resource
    private IServiceManager itsServiceManager;

    private final AllExportsFileFilter itsAllExportsFileFilter = new AllExportsFileFilter();


    /**
     * The listener is added before the TIFF registration, so any service event that the
     * registration fires already reaches it.
     */
    public void init() {
        itsServiceManager.addServiceListener(new UIUpdates_on_ServiceChanges());
        // The TIFF exporter is registered only when JAI image I/O reports TIFF support.
        if (ExporterUtils.isFormatAvailableByJAI_IIO("TIFF")) {
            itsServiceManager.registerService(IExporter.SERVICE_NAME, new TIFFExporter(), null);
        }
    }


    /**
     * @return Map of all available exporters by their ID; never <code>null</code>.
     */
    @Override
    public Map<String, IExporter> getExporters() {
        // Built on first use and rebuilt after the listener resets the field to null. With no
        // services, the result is an empty map, never null.
        if (itsExporters == null) {
            LOGGER.debug("refreshing cached exporters list.");
            Map<String, IExporter> r = new TreeMap<String, IExporter>();
            List<IExporter> services = itsServiceManager.getServices(IExporter.SERVICE_NAME, IExporter.class);
            for (IExporter iExporter : services) {
                // TreeMap keeps the IDs sorted. If two exporters share an ID, the later one
                // replaces the earlier one.
                r.put(iExporter.getID(), iExporter);
            }
            itsExporters = r;
        }
        return itsExporters;
    }


    /**
     * Write the given model to the location of the given SeeMeURL according to the chosen ExportOptions.
     * The stream is closed afterwards. Must not be called from the event dispatch thread.
     *
     * @param aModel             The model to write. Not <code>null</code>.
     * @param aSeeMeUrl          The target location. Not <code>null</code>.
     * @param options            Additional data on how to write the model. Not <code>null</code>.
     * @param aOverwriteCallback the callback that is okay to overwrite an existing file.
     * @return <code>false</code> if an existing file was not overwritten, <code>true</code> otherwise.
     * @throws ExportException      if some restyet-export-related exception occurs.
     * @throws IOException          if some io-related exception occurs.
     */
    @Override
    public boolean export(Model aModel, SeeMeURL aSeeMeUrl, IExportOptions options,
                          OverwriteCallBack aOverwriteCallback) throws ExportException, IOException {
        // Export does I/O and may call the overwrite callback, so it must run off the event
        // dispatch thread.
        Toolbox.validateNonEdt();
        Validate.notNull(aModel, "Parameter 'aModel' must not be null.");
        Validate.notNull(aSeeMeUrl, "Parameter 'aSeeMeUrl' must not be null.");
        Validate.notNull(options, "Parameter 'options' must not be null.");

        ISeeMeRepository repository = itsRepositoryManager.getRepositoryById(aSeeMeUrl.getRepositoryId());
        // An unknown exporter ID fails before any file is checked or written.
        IExporter exporter = getExporters().get(options.getExporterID());
        if (exporter == null) {
            throw new ExportException(SeeMeResourceGrabber.getText("exportexception.unknown-type", new Object[]{options.getExporterID()}));
        }
        File base = itsRepositoryManager.getFile(aSeeMeUrl);
        File file = repository.newFile(aSeeMeUrl, base);
        if (file.exists()) {
            // ask for overwriting
            try {
                // Declining and cancelling both return false, and nothing is written.
                if (!aOverwriteCallback.overwrite(file)) {
                    return false;
                }
            }
            catch (OverwriteCallBack.Canceled cancel) {
                return false;
            }
        }
        OutputStream out = null;

        try {
            // The stream is opened only after overwriting is confirmed. Exporters do not close the
            // stream, so it is closed here. closeQuietly also copes with null if
            // createOutputStream threw.
            out = repository.createOutputStream(aSeeMeUrl, exporter.getContentType());
            exporter.export(aModel, out, options, null);
            return true;
        }
        finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * @return the {@link javax.swing.filechooser.FileFilter} that accepts all registered export-formats.
     */
    @Override
    public FileFilter getAllExportsFileFilter() {
        // One shared instance. accept() reads the current exporter map on every call, so it
        // follows registration changes.
        return itsAllExportsFileFilter;
    }


    /**
     * Drops the cached exporters and refreshes the export action on service changes.
     */
    private final class UIUpdates_on_ServiceChanges extends ServiceAdapter<IExporter> {

        private UIUpdates_on_ServiceChanges() {
            super(IExporter.SERVICE_NAME);
        }

        /**
         * Clears the cache; refreshUI() then rebuilds it at once through getExporters().
         */
        protected void serviceChangedFiltered(ServiceEvent<IExporter> aEvent) {
            itsExporters = null;
            refreshUI();
        }


        private void refreshUI() {
            // The action may not exist. When it does, it is enabled only while at least one
            // exporter is registered.
            SeeMeAction exportAction = SeeMeActions.getSeeMeAction("action.Export");
            if (exportAction != null) {
                boolean enabled = !getExporters().isEmpty();
                exportAction.setEnabled(enabled);
            }
        }
    }


    private final class AllExportsFileFilter extends FileFilter {

        @Override
        public boolean accept(File aFile) {
            // Accepts a file if any exporter's filter does. With no exporters, every file is
            // rejected.
            for (IExporter exporter : getExporters().values()) {
                // exporter's ff may be null
                if ((exporter.getFileFilter() != null) && (exporter.getFileFilter().accept(aFile))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            // TreeSet sorts the entries and merges duplicates, e.g. "*.png, *.tif". Filters
            // without an extension add nothing.
            Set<String> set = new TreeSet<String>();
            for (IExporter exporter : getExporters().values()) {
                // exporter's ff may be null
                if ((exporter.getFileFilter() != null) && (exporter.getFileFilter().getExtension() != null)) {
                    set.add("*." + exporter.getFileFilter().getExtension());
                }
            }
            String full = StringUtils.join(set, ", ");
            return SeeMeResourceGrabber.getText("FileFilterALLFORMATS", new Object[]{full});
        }

    }
}
