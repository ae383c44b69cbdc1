package tordalor.som.io;

import seeme.commons.utils.IProgressListener;

import tordalor.som.SOMException;
import tordalor.som.model.core.ObjectFactory;

/**
 * An export extension writes one extension block of a SOM document. Extensions are registered as
 * services under {@link #SERVICE_NAME}; the {@link ExportProcess} takes a fresh instance of each
 * through {@link #create()}, prepares it and runs {@link #processExport0()} for all extensions,
 * then {@link #processExport1()} for all.
 */
public interface IExtensionExport {

    /**
     * The interface's full class name. Registration and lookup must both use this constant.
     */
    String SERVICE_NAME = IExtensionExport.class.getName();

    /**
     * @return a new instance of this extension for one export run.
     */
    IExtensionExport create();

    /**
     * @return the name shown with the progress.
     */
    String getName();

    /**
     * @return the relative weight of this extension in the progress; 0 for none.
     */
    int getComplexity();

    /**
     * Sets the part of the progress bar, in percent, that this extension fills.
     */
    void setRange(float aFrom, float aTo);

    /**
     * The factory that creates the JAXB objects of this extension's block.
     */
    void setObjectFactory(ObjectFactory aObjectFactory);

    void setProgressListener(IProgressListener aProgressListener);

    /**
     * Gives the extension access to the running export process and the data it shares.
     */
    void setExportProcess(ExportProcess aExportProcess);

    /**
     * Called after the setters, before each phase.
     */
    void initProcess();

    /**
     * First phase: the base structure of the model is exported and every element has its somID.
     *
     * @throws SOMException if the model cannot be expressed in SOM
     */
    void processExport0() throws SOMException;

    /**
     * Second phase: all extensions have finished their first phase.
     *
     * @throws SOMException if the model cannot be expressed in SOM
     */
    void processExport1() throws SOMException;
}
