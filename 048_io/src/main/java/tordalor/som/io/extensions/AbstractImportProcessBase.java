package tordalor.som.io.extensions;

import seeme.commons.io.export.ImportException;
import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

import tordalor.som.SOMException;
import tordalor.som.io.IExtensionImport;
import tordalor.som.io.ImportProcess;
import tordalor.som.io.TripleStore;

/**
 * Abstrakte Implentierungen aller Phasen im ImportProcess fuer Komponenten.
 * Stellt Methoden zum Zugriff auf die einbezogenen Objekte bereit.
 *
 * Besitzer der Objekte:
 * smsModel & cmeModel: geteilt
 *
 */
public abstract class AbstractImportProcessBase implements IExtensionImport {
    protected TripleStore itsTripleStore;
    protected ImportProcess itsImportProcess;
    protected IProgressListener itsProgressListener;
    protected Model itsSmsModel; // owner = ImportProcess
    protected SeeMeModel itsCmeModel; // owner = ImportProcess

    protected String itsName; // not private: some extensions init it.

    /**
     * Subclasses may overwrite the default name, the class name, in their constructor.
     */
    public AbstractImportProcessBase() {
        itsName = getClass().getName();
    }

    @Override
    public String getName() {
        return itsName;
    }

    @Override
    public int getComplexity() {
        return 1;
    }

    /**
     * Needs a public no-argument constructor; a failure is raised as Error.
     */
    @Override
    public IExtensionImport create() {
        try {
            return (IExtensionImport) getClass().newInstance();
        } catch (IllegalAccessException e){
            throw new Error(e);
        } catch (InstantiationException e) {
            throw new Error(e);
        }
    }

    @Override
    public final void setProgressListener(IProgressListener aProgressListener) {
        itsProgressListener = aProgressListener;
    }

    /**
     * The store set here is kept in itsTripleStore, but getTripleStore reads it from the import
     * process instead.
     */
    @Override
    public final void setTripleStrore(TripleStore aTripleStore) {
        itsTripleStore = aTripleStore;
    }

    @Override
    public final void setImportProcess(ImportProcess importProcess) {
        this.itsImportProcess = importProcess;
    }

    /**
     * Default-Methode von IExtensionImport, kann bei Bedarf ueberschrieben werden. Dann muss sie von der
     * ueberschreibenden Methode aufgerufen werden!
     */
    @Override
    public void initProcess() {
    }

    @Override
    public void setSmsModel(Model smsModel) {
        itsSmsModel = smsModel;
    }

    @Override
    public void setCmeModel(SeeMeModel cmeModel) {
        itsCmeModel = cmeModel;
    }

    /**
     * @return aktuelle Referenz auf den TripelSpeicher
     */
    protected final TripleStore getTripleStore() {
        // Fails with NullPointerException if setImportProcess was not called first.
        return itsImportProcess.getTripleStore();
    }

    @Override
    public abstract void setExtension(Object extension);

    /**
     * Default-Methode von IExtensionImport, kann bei Bedarf ueberschrieben werden. Dann muss sie von der
     * ueberschreibenden Methode aufgerufen werden!
     */
    @Override
    public void processImportBeforeBaseStructure() throws ImportException, SOMException {
    }

    /**
     * Default-Methode von IExtensionImport, kann bei Bedarf ueberschrieben werden. Dann muss sie von der
     * ueberschreibenden Methode aufgerufen werden!
     */
    @Override
    public void processImportAfterBaseStructure() throws ImportException, SOMException {
    }

    @Override
    public abstract Class<? extends Object> getDataType();
}
