package tordalor.som.io;

import seeme.commons.io.export.ImportException;
import seeme.commons.utils.IProgressListener;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

import tordalor.som.SOMException;

/**
 * An import extension reads one extension block of a SOM document. Extensions are registered as
 * services under {@link #SERVICE_NAME}; the {@link ImportProcess} takes a fresh instance of each
 * through {@link #create()}, hands it the block whose root element belongs to
 * {@link #getDataType()} and runs {@link #processImportBeforeBaseStructure()} and, once the base
 * structure is built, {@link #processImportAfterBaseStructure()}.
 */
public interface IExtensionImport {

    /**
     * The interface's full class name. Registration and lookup must both use this constant.
     */
    String SERVICE_NAME = IExtensionImport.class.getName();

    /**
     * @return a new instance of this extension for one import run.
     */
    IExtensionImport create();

    /**
     * @return the name shown with the progress.
     */
    String getName();

    /**
     * @return the relative weight of this extension in the progress.
     */
    int getComplexity();

    void setProgressListener(IProgressListener aProgressListener);

    /**
     * Set before initProcess, like the other setters.
     */
    void setTripleStrore(TripleStore aTripleStore);

    void setImportProcess(ImportProcess aImportProcess);

    /**
     * Set before initProcess, like the other setters.
     */
    void setSmsModel(Model aSmsModel);

    void setCmeModel(SeeMeModel aCmeModel);

    /**
     * @param aExtension the extension block of the document, of {@link #getDataType()}; <code>null</code>
     *                   if the document has none.
     */
    void setExtension(Object aExtension);

    /**
     * @return the JAXB class, with a named root element, of the extension block this extension reads.
     */
    Class<? extends Object> getDataType();

    /**
     * Called after the setters, before the first phase.
     */
    void initProcess();

    /**
     * Runs before the base structure is built, so the document's elements are not yet in the
     * model.
     */
    void processImportBeforeBaseStructure() throws ImportException, SOMException;

    /**
     * Runs once the base structure is built, after the first phase of every extension.
     */
    void processImportAfterBaseStructure() throws ImportException, SOMException;
}
