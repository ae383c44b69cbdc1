package tordalor.som.io.extensions;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.commons.canvas.IView;
import seeme.commons.utils.IProgressListener;
import seeme.model.structure.Model;
import seeme.model.structure.snapshotable.SnapshotManager;

import tordalor.som.SOMException;
import tordalor.som.io.ExportProcess;
import tordalor.som.io.IExtensionExport;
import tordalor.som.io.TripleStore;
import tordalor.som.model.core.ObjectFactory;

/**
 * Basisklasse fuer alle ExportProcesses
 *
 * Herkunft der eigenen Objekte: geteilt (shared): referenceView
 */
public abstract  class AbstractExportProcessBase implements IExtensionExport {
    /**
     * Base for export extensions; progress is mapped into the sub-range set by setRange.
     */
    @SuppressWarnings("all")
    private static final Logger LOGGER = Logger.getLogger(AbstractExportProcessBase.class);

    /* shared private 1:1 Objekte (Owner ist der ExportProcess) */
    private ObjectFactory itsObjectFactory;
    private ExportProcess itsExportProcess;
    private IProgressListener itsProgressListener;
    private float itsRangeFrom;
    private float itsRangeTo;

    protected String itsName;  // not private: some extensions init it.

    public AbstractExportProcessBase() {
        itsName = getClass().getName();
    }

    /**
     * Needs a public no-argument constructor; a failure is raised as Error, not as a checked
     * exception.
     */
    @Override
    public IExtensionExport create() {
        try {
            return (IExtensionExport) getClass().newInstance();
        } catch (InstantiationException e) {
            throw new Error(e);
        } catch (IllegalAccessException e) {
            throw new Error(e);
        }
    }

    @Override
    public String getName() {
        return itsName;
    }

    @Override
    public final void setRange(float aFrom, float aTo) {
        // Range is given in percent of the whole progress bar, from 0 to 100 with from not above
        // to.
        Validate.isTrue(0.0f <= aFrom && aFrom <= aTo && aTo <= 100.0f, "Parameter wrong: " +
                "0 <= aFrom <= aTo <= 100. from: " + aFrom + "; aTo: " + aTo);

        itsRangeFrom = aFrom;
        itsRangeTo = aTo;
    }

    @Override
    public final void setObjectFactory(ObjectFactory aObjectFactory) {
        itsObjectFactory = aObjectFactory;
    }

    @Override
    public final void setProgressListener(IProgressListener aProgressListener) {
        itsProgressListener = aProgressListener;
    }

    /**
     * Default-Methode von IExtensionExport, kann bei Bedarf ueberschrieben werden. Dann muss sie von der
     * ueberschreibenden Methode aufgerufen werden!
     */
    @Override
    public void initProcess() {
    }

    @Override
    public final void setExportProcess(ExportProcess aExportProcess) {
        itsExportProcess = aExportProcess;
    }

    /**
     * Default-Methode von IExtensionExport, kann bei Bedarf ueberschrieben werden. Dann muss sie von der
     * ueberschreibenden Methode aufgerufen werden!
     */
    @Override
    public void processExport1() throws SOMException {
    }

    /**
     * Abstraktion des Fortschrittswerts auf einen begrenzten Transferbereich
     *
     * @param localProcess
     */
    public void setProcessInPercent(float localProcess, String message) {
        // Local progress is clamped to 0..100 before scaling. Example: range 20..60 and 50 local
        // gives 20 + 40/100*50 = 40.
        localProcess = Math.min(localProcess, 100.0f);
        localProcess = Math.max(0.0f, localProcess);
        itsProgressListener.setProgressStep(itsRangeFrom + (itsRangeTo - itsRangeFrom) /
                100.0f * localProcess, message);
    }

    /**
     * Rechnet den absoluten Stand der Prozessbar auf einen 100er-Wert um
     *
     * @return Wert zwischen 0-100
     */
    public float getProgress() {
        // An empty range would divide by zero, so the range start is returned.
        if (itsRangeTo == itsRangeFrom) {
            return itsRangeFrom;
        }
        // Inverse of setProcessInPercent: step 40 in range 20..60 gives 50.
        return 100 * (itsProgressListener.getProgressStep() - itsRangeFrom) / (itsRangeTo - itsRangeFrom);
    }

    /**
     * @return aktuelle Referenz auf den Master
     */
    protected ExportProcess getExportProcess() {
        return itsExportProcess;
    }

    /**
     * Null-Package-Access
     *
     * @return aktuelle Referenz auf die ObjectFactory
     */
    ObjectFactory getObjectFactory() {
        return itsObjectFactory;
    }

    /**
     * @return aktuelle Referenz auf den TripelSpeicher
     */
    protected TripleStore getTripleStore() {
        // Fails with NullPointerException if setExportProcess was not called first.
        return itsExportProcess.getTripleStore();
    }

    protected final IView getReferenceView() {
        final Model smsModel = getExportProcess().getSmsModel();
        final IView refView = SnapshotManager.deriveViewContext(smsModel);
        return refView;
    }

    /**
     * Instances of the same class are equal, so each extension type counts once in sets and maps.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == null ? false : obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
