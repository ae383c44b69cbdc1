package seeme.gui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.canvas.editor.ProgressiveWindow;
import seeme.commons.Toolbox;
import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.SeeMeURL;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusAdapter;
import seeme.gui.io.AlreadyOpened;
import seeme.gui.io.ModelDirty;
import seeme.gui.io.SeeMeURLExists;
import seeme.io.ILoadedModel;
import seeme.io.repository.IPersistenceStrategy;
import seeme.io.repository.IRepositoryManager;
import seeme.io.repository.ISeeMeRepository;
import seeme.model.event.ModelChangeListener;
import seeme.model.event.ModelEvent;
import seeme.model.structure.Model;
import seeme.system.ISystemLifecycleAware;
import seeme.system.plugin.IPlugInLifecycleAware;
import seeme.utils.settings.SettingsStore;

/**
 * <h1>Manager for every project.</h1>
 * <p>
 * Manages files, documents, saving and such at the moment.
 * It does not work on a project level, instead the model is the same as the project.
 * </p>
 */
public class SeeMeProjectManager implements ISystemLifecycleAware, IPlugInLifecycleAware {

    private static final Logger LOGGER = org.apache.log4j.Logger
            .getLogger(SeeMeProjectManager.class);

    protected static final String DEFAULT_MODELNAME_PATTERN = "new Model {0}.{1}";
    /**
     * How many recently used files fit in the list?
     */
    public static final int ENTRIES_FILEMENU = 10;

    private boolean exitMode = false;

    /** The main frame of the application. */
    @Resource(name = "seeMeFrame")
    private SeeMeFrame itsSeeMeFrame;
    /** Access to the underlying (persistent) storage locations. */
    @Resource
    private IRepositoryManager itsRepositoryManager;
    @Resource
    private SeeMeSettings itsSeeMeSettings;
    /**
     * The currently focused model.
     */
    private SeeMeModel itsCurrentModel;
    @Resource
    private IEventCenter itsEventCenter;

    public void setExitMode(boolean aExitMode) {
        this.exitMode = aExitMode;
    }

    /**
     * <p>
     * Contains all currently opened models. This list may not be
     * <pre>null</pre>
     * and it is always unmodifiable.
     * </p>
     */
    private List<SeeMeModel> itsOpenDocuments = Collections.unmodifiableList(new ArrayList<SeeMeModel>());
    /**
     * <p>All URLs that have been opened or saved recently.</p>
     */
    private List<SeeMeURL> itsUsedSeeMeUrls = Collections.unmodifiableList(new ArrayList<SeeMeURL>());

    /**
     * Keeps the save action and the frame's model list in step with edits to the focused model;
     * events from any other model are logged and ignored.
     */
    private class FileUIAdjustments_on_ModelChanges implements FocusTracer.TracingModelChangeListener {

        @Override
        public void modelChanged(ModelEvent e) {
            // Compares models by identity; itsCurrentModel must be set before the first event, or
            // this throws a NullPointerException.
            if (e.getModel() != itsCurrentModel.getModel()) {
                LOGGER.info("Event von nicht aktuellem Model empfangen.");
                return;
            }
            // Persistenz betroffen? Dann ist das Modell zu speichern.
            if (e.affectsPersistence()) {
                // Only events that affect persistence mark the model dirty, so the save action is
                // enabled by those alone.
                itsCurrentModel.setDirty(true);
            }

            SeeMeAction saveNowAction = SeeMeActions.getSeeMeAction("action.SaveNow");
            if (saveNowAction != null) {
                saveNowAction.setEnabled(itsCurrentModel.isDirty());
            }

            if (itsSeeMeFrame != null) {
                itsSeeMeFrame.setOpenedModelList(itsOpenDocuments, itsCurrentModel);
            }
        }

    }
    /**
     * On a focus change the save action follows the newly focused model; a null model disables it.
     */
    private class FileUIAdjustments_on_FocusChanges extends ModelFocusAdapter {
        public void modelFocused(SeeMeModel model) {
            boolean save = model == null ? false : model.isDirty();
            // Unlike the model change listener, this does not guard against a missing
            // "action.SaveNow" action.
            SeeMeActions.getSeeMeAction("action.SaveNow").setEnabled(save);
            if (itsSeeMeFrame != null) {
                itsSeeMeFrame.setOpenedModelList(itsOpenDocuments, itsCurrentModel);
            }
        }
    };

    private FileUIAdjustments_on_ModelChanges modelChangeListener = new FileUIAdjustments_on_ModelChanges();

    /**
     * <p>
     * One and same ModelChangeListener for all models. (This is just a little helper.)
     * </p>
     *
     * @deprecated
     */
    @Deprecated
    public ModelChangeListener getModelChangeListener() {
        return modelChangeListener;
    }

    public void init() {
        itsEventCenter.addModelFocusListener(new FileUIAdjustments_on_FocusChanges());
        // FocusTracer moves the one shared model change listener onto whichever model gains focus,
        // so only the focused model reports changes here.
        itsEventCenter.addModelFocusListener(new FocusTracer(modelChangeListener));
    }

    @Override
    public void beforeStartingActivatedPlugIns() {
        // empty
    }

    /**
     * <p>
     * Initializes used file names.
     * </p>
     */
    @Override
    public void afterActivatedPlugInsStarted() {

     // retrieve all used-Files
        SettingsStore usedFileNode = itsSeeMeSettings.getBasePrefs().node("UsedFiles");

        // activate all used-files
        String[] keys = usedFileNode.keys();
        List<SeeMeURL> usedSeeMeURLs = new ArrayList<SeeMeURL>();
        for (int i = 0; i < keys.length; i++) {
            // Only keys of the form File<n> are read; any other keys in the node are skipped.
            if (keys[i].matches("File\\d+")) {
                String filename = usedFileNode.get(keys[i], "");
                // Entries are stored as "[path][repositoryId]"; exactly two bracketed parts give
                // path and repository. Anything else, including a plain path, is taken as a file
                // system path.
                String[] substrings = StringUtils.substringsBetween(filename, "[", "]");
                if (substrings != null && substrings.length == 2) {
                    usedSeeMeURLs.add(SeeMeURL.newInstance(substrings[0], substrings[1]));

                } else {
                    usedSeeMeURLs.add(SeeMeURL.newInstance(filename, "seeme.io.file.FileSystemRepository"));
                }
            }
        }

        // Entries are read in the order keys() returns them, which need not follow the numbers in
        // the keys.
        setUsedFiles(usedSeeMeURLs);
    }

    @Override
    public void afterStarted() {
        // empty
    }

    @Override
    public void beforeExit() {
        SettingsStore usedFilesNode = itsSeeMeSettings.getBasePrefs().node("UsedFiles");
        // The node is cleared first so entries from a longer earlier list do not survive.
        usedFilesNode.clear();
        SeeMeURL[] fileList = itsUsedSeeMeUrls.toArray(new SeeMeURL[0]);
        int i = 0;
        for (SeeMeURL file : fileList) {
            // Written as File0, File1, ... in list order, most recent first, in the format read
            // back at start-up.
            usedFilesNode.put("File" + i, "[" + file.getAbsolutePath() + "][" + file.getRepositoryId() + "]");
            i++;
        }
    }

    /**
     * @return current model for drawing actions etc.
     */
    public SeeMeModel getCurrentModel() {
        return itsCurrentModel;
    }

    /**
     * <p>
     * Adds a {@link SeeMeURL} to the top of the recently used file list.
     * </p>
     */
    private void addUsedFile(final SeeMeURL aSeeMeUrl) {
        // Entfernt alle gleichen SeeMeURLs (equals auf SeeMeURL)
        List<SeeMeURL> help = new ArrayList<SeeMeURL>(itsUsedSeeMeUrls);
        // Removes every equal entry so a URL appears at most once and moves to the top rather than
        // being duplicated.
        for (Iterator<SeeMeURL> helpIter = help.iterator(); helpIter.hasNext();) {
            if (helpIter.next().equals(aSeeMeUrl)) {
                helpIter.remove();
            }
        }
        help.add(0, aSeeMeUrl);
        // Caps the list at ENTRIES_FILEMENU; with 10 entries, adding an 11th drops the oldest.
        if (help.size() > ENTRIES_FILEMENU) {
            help = help.subList(0, ENTRIES_FILEMENU);
        }
        setUsedFiles(help);
    }

    /**
     * <p>
     * Sets the list of recently used files and passes it to the frame.
     * </p>
     */
    private void setUsedFiles(final List<SeeMeURL> usedFiles) {
        // The field is always stored unmodifiable; the same list goes to the frame.
        itsUsedSeeMeUrls = Collections.unmodifiableList(usedFiles);
        if (itsSeeMeFrame != null) {
            itsSeeMeFrame.setUsedFileList(usedFiles);
        }
    }

    /**
     * Creates next file name.
     *
     * @param aCurrentDirectoryName in what directory resides the next model? (may be <code>null</code>)
     * @return default name of the next model file
     */
    private String createNextFilename(String aCurrentDirectoryName) {
        String nextFilename = null;
        // Die Nummerierung beginnt bei 1
        int append = 1;
        boolean ok = false;
        while (!ok) {
            // With an extension "cme", the pattern gives "new Model 1.cme", then "new Model 2.cme"
            // and so on.
            nextFilename = MessageFormat.format(DEFAULT_MODELNAME_PATTERN, Integer.valueOf(append), SeeMeFileFilter.CME.getExtension());
            ok = true;
            // the name must not be used by an open model
            Iterator<SeeMeModel> seeMeModels = itsOpenDocuments.iterator();
            while (ok && seeMeModels.hasNext()) {
                // A name is rejected if any open model already has it; the loop stops at the first
                // clash.
                ok = !seeMeModels.next().getName().equals(nextFilename);
                LOGGER.debug("createNextFilename(" + aCurrentDirectoryName + "): nextFilename: " + nextFilename + " ok: " + ok);
            }
            if (aCurrentDirectoryName != null) {
                // The directory name is joined by plain concatenation, so it must already end with
                // a separator for this check to find the file.
                ok &= !new File((aCurrentDirectoryName + nextFilename)).exists();
            }
            // Incremented after each try, so the loop always ends on the first free number.
            append += 1;
        }
        return nextFilename;
    }

    /**
     * @return a copy of the list of open models
     */
    public List<SeeMeModel> getOpenModels() {
        // A copy is returned so callers cannot change the open models list.
        return new ArrayList<SeeMeModel>(itsOpenDocuments);
    }

    /**
     * <p>
     * Schliesst ein Dokument, wenn es neu ist, nicht dirty ist und nie gespeichert wurde.
     * </p>
     *
     * @param aModelCandidate Modell, das freigegeben werden sollte (neues Modell, das nicht dirty ist muss weg)
     */
    void flushObsoleteEmptyModel(SeeMeModel aModelCandidate) {
        Toolbox.validateEdt();

        // A model that is not dirty and was never saved holds nothing worth keeping, so it is
        // closed without asking.
        final boolean assumedEmpty = !aModelCandidate.isDirty() & !aModelCandidate.isEverSaved();
        if (assumedEmpty) {
            try {
                // failOnDirty is false, so ModelDirty is not expected here; it is only logged.
                closeModel(aModelCandidate, false);
            } catch (ModelDirty ignore) {
                LOGGER.warn("assumed empty and !dirty failed to be closed while, " +
                        "because it was dirty?", ignore);
            } catch (IOException ignore) {
                LOGGER.error("assumed empty and !dirty model " +
                        "failed to be closed.", ignore);
            }
        }
    }

    /**
     * <p>
     * This only replaces the model of the current SeeMeModel without the obligation to
     * add it to the list of opened models. The current model is marked dirty.
     * </p>
     */
    public void replaceModelInCurrentModel(Model aModel) {
        final Model old = itsCurrentModel.getModel();
        itsCurrentModel.setModel(aModel);
        itsCurrentModel.setDirty(true);
        // Listeners get both the new and the replaced model; the wrapper stays in the open models
        // list.
        itsEventCenter.fireModelReplaced(itsCurrentModel, old, true);
    }

    /**
     * <p>Are documents open that use this file for loading?</p>
     *
     * @param aSeeMeUrl determines file
     * @param ignore a model which shall be ignored. This occurs, if you want to save a model
     * that already points towards this file.
     * @return <code>true</code>, when file still open
     */
    private boolean isFileAlreadyOpened(final SeeMeURL aSeeMeUrl, Model ignore) {
        boolean isOpened = false;

        for (Iterator<SeeMeModel> iter = itsOpenDocuments.iterator(); iter.hasNext();) {
            final SeeMeModel model = iter.next();
            // The ignored model is compared by identity, so a model being saved to its own file
            // does not count as a clash.
            if (ignore == model.getModel()) {
                continue;
            }
            // Models never saved have no URL and can never match.
            if (model.getSeeMeURL() == null) {
                continue;
            }
            isOpened |= aSeeMeUrl.equals(model.getSeeMeURL());
        }

        return isOpened;
    }

    /**
     * <p>
     * Tries to find a SeeMeModel in the open models list by using the specifed
     * aSeeMeURL - equality of SeeMeURLs. If none can be found, null ist
     * returned.
     * </p>
     *
     * @param aSeeMeUrl must not be null
     * @return found SeeMeModel or null
     */
    public SeeMeModel getModelBySeeMeURL(SeeMeURL aSeeMeUrl) {
        Validate.notNull(aSeeMeUrl, "Parameter 'aSeeMeUrl' must not be null.");

        for (Iterator<SeeMeModel> models = itsOpenDocuments.iterator(); models
                .hasNext();) {
            final SeeMeModel model = models.next();
            if (model.getSeeMeURL() == null) {
                continue;
            }
            if (aSeeMeUrl.equals(model.getSeeMeURL())) {
                return model;
            }
        }

        return null;
    }

    /**
     * <p>
     * Wraps a loaded model into a SeeMeModel that is marked as ever saved.
     * </p>
     *
     * @param aModel the model to wrap
     * @param absoluteFileName absoluter Dateiname
     * @param aRepositoryId id of the repository
     * @param aFileName Name der Datei (für Fenster)
     * @param aFile the file of the model
     * @return a new SeeMeModel
     */
    private SeeMeModel createSeeMeModelWrapper(final Model aModel, final String absoluteFileName,
            final String aRepositoryId, String aFileName, File aFile) {
        // The file name and path parameters are not stored here; the caller sets the URL
        // afterwards.
        SeeMeModel neo = new SeeMeModel();
        neo.setModel(aModel);
        neo.setName(aFileName);
        neo.setEverSaved(true);
        // The opened event fires when the caller makes the new model current.
        return neo;
    }

    /**
     * Inserts an already loaded model, makes it the current model and adds its URL to the recently used files.
     *
     * @param model the loaded <code>SeeMeModel</code> you want to insert.
     */
    public SeeMeModel insertModel(SeeMeModel model) {
        boolean alreadyListed = itsOpenDocuments.contains(model);
        setCurrentSeeMeModel(model);
        if (alreadyListed) {
            itsEventCenter.fireModelOpened(model);
        }
        addUsedFile(model.getSeeMeURL());
        return model;
    }

    /**
     * <p>
     * Opens a model from its repository.
     * </p>
     * <p>
     * What we do:
     * <ol>
     * <li>we check, whether we are not opening the same model two times.
     * <li>we open the model with the repository of the URL.
     * <li>we wrap it into a new SeeMeModel, with createSeeMeModelWrapper.
     * <li>we remember the working directory and the used file.
     * </ol>
     * </p>
     *
     * @param aSeeMeUrl a file to display as a model
     * @param aFormat the format of the file
     * @throws IOException parsing, connection errors
     * @throws FileNotFoundException when file cannot be found
     * @throws AlreadyOpened when file already loaded
     * @return the model, containing a wrapped {link Model} and reference to {@link java.io.File}
     */
    /* package */SeeMeModel openModel(SeeMeURL aSeeMeUrl, String aFormat)
            throws IOException, FileNotFoundException, AlreadyOpened {
        // Loading runs off the event dispatch thread; the model is not added to the open list
        // here, which is left to the caller.
        Toolbox.validateNonEdt();
        Validate.notNull(aSeeMeUrl, "Parameter 'seeMeUrl' must not be null");

        // A URL is opened at most once; the exception carries the model already showing it.
        if (isFileAlreadyOpened(aSeeMeUrl, null)) {
            SeeMeModel aSeeMeModel = getModelBySeeMeURL(aSeeMeUrl);

            throw new AlreadyOpened(aSeeMeUrl, aSeeMeModel);
        }

        ISeeMeRepository repository = itsRepositoryManager.getRepositoryById(aSeeMeUrl.getRepositoryId());
        ILoadedModel loadedModel = repository.openModel(aSeeMeUrl, aFormat);
        Model model = loadedModel.getModel();

        File file = itsRepositoryManager.getFile(aSeeMeUrl);
        // A freshly loaded model starts with no selection.
        model.deselectElements();
        SeeMeModel m = createSeeMeModelWrapper(model, file.getAbsolutePath(),
                repository.getId(), file.getName(), file);

        m.setSeeMeURL(aSeeMeUrl);
        m.getMetadata().addAll(loadedModel.getMetaData());
        m.setFormatTypeID(aFormat);

        // the parent directory of the opened file becomes the working directory
        File parentFile = file.getParentFile();
        // A file without a parent directory leaves the working directory and repository unchanged.
        if (parentFile != null) {
            itsSeeMeSettings.setWorkingDir(parentFile.getAbsolutePath());
            itsSeeMeSettings.setWorkingRepository(aSeeMeUrl.getRepositoryId());
        }
        addUsedFile(aSeeMeUrl);
        return m;
    }

    /**
     * <p>
     * Sucht ein offenes Modell anhand seines Namens (ohne Beachtung der Gross-/Kleinschreibung).
     * </p>
     *
     * @param name Name des Modells
     * @return falls der Name bekannt ist, Referenz auf {@link SeeMeModel}, sonst <CODE>null</CODE>
     */
    @Deprecated
    public SeeMeModel findModelByName(String name) {
        for (Iterator<SeeMeModel> i = itsOpenDocuments.iterator(); i.hasNext();) {
            SeeMeModel c = i.next();
            if (c.getName().equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }
    /**
     * <p>
     * Sucht das offene {@link SeeMeModel}, das das übergebene Modell enthält.
     * </p>
     *
     * @param model Modell, das behauptet wird, dass es enthalten ist
     * @return Referenz auf {@link SeeMeModel}, der das übergebene Modell enthält, oder <CODE>null</CODE>
     */
    public SeeMeModel findModelByModel(Model model) {
        for (Iterator<SeeMeModel> i = itsOpenDocuments.iterator(); i.hasNext();) {
            SeeMeModel c = i.next();
            if (c.getModel() == model) {
                return c;
            }
        }
        return null;
    }

    /**
     * <p>
     * Removes one model from the currently open models list.
     * A different model becomes active - if one is left.
     * If none is left, a new model opens up.
     * </p>
     *
     * @param aSeeMeModel to be closed
     * @param failOnDirty throw {@link ModelDirty} if the model is dirty
     */
    public void closeModel(SeeMeModel aSeeMeModel, boolean failOnDirty) throws ModelDirty, IOException {
        Toolbox.validateEdt();
        // With failOnDirty the check comes before any repository call, so a dirty model stays
        // open.
        if (failOnDirty && aSeeMeModel.isDirty()) {
            throw new ModelDirty(aSeeMeModel);
        }
        try {
            if (aSeeMeModel.getSeeMeURL() != null) {
                ISeeMeRepository repository = itsRepositoryManager.findRepository(aSeeMeModel.getSeeMeURL());
                repository.closeModel(aSeeMeModel.getSeeMeURL());
            }
        }
        finally {
            // In finally so the model leaves the open list even if the repository fails to close
            // it.
            innerRemoveModel(aSeeMeModel);
        }
    }

    /**
     * Creates a new Model and makes it the current model.
     *
     * @return a freshly created model
     */
    public SeeMeModel createNewModel() {
        LOGGER.debug("createNewModel()");
        String name;
        // With no current model there is no directory to check, so only open model names must be
        // unique.
        if (itsCurrentModel == null) {
            name = createNextFilename(null);
        } else {
            name = createNextFilename(itsCurrentModel.getAbsoluteFilename());
        }

        Model newModel = new Model(name);
        SeeMeModel seeMeModel = new SeeMeModel();
        seeMeModel.setModel(newModel);
        seeMeModel.setName(newModel.getName());
        setCurrentSeeMeModel(seeMeModel);
        return seeMeModel;
    }

    /**
     * <p>
     * Sets the model, which the application interacts with.
     * If the model is not yet open, it is added to the open models.
     * </p>
     *
     * @param aNextSeeMeModel the model, must not be <code>null</code>
     */
    public void setCurrentSeeMeModel(SeeMeModel aNextSeeMeModel) {
        Toolbox.validateEdt();

        Validate.notNull(aNextSeeMeModel, "Parameter 'nextModel' must not be null.");
        Validate.notNull(aNextSeeMeModel, "Parameter 'nextModel.model' must not be null.");

        // If model was just created, it needs to added to the "open models" list.

        if (!itsOpenDocuments.contains(aNextSeeMeModel)) {
            ArrayList<SeeMeModel> v = new ArrayList<SeeMeModel>(itsOpenDocuments);
            v.add(aNextSeeMeModel);
            itsOpenDocuments = Collections.unmodifiableList(v);
            itsEventCenter.fireModelOpened(aNextSeeMeModel);
        }

        itsCurrentModel = aNextSeeMeModel;

        itsEventCenter.fireModelFocussed(itsCurrentModel);
    }

    /**
     * <p>Removes a model from the open models and focuses the last remaining one.</p>
     *
     * @param aSeeMeModel model to be removed
     */
    private void innerRemoveModel(SeeMeModel aSeeMeModel) {
        if (!itsOpenDocuments.contains(aSeeMeModel)) {
            LOGGER.debug("übergebenes Modell ist gar nicht offen. " + aSeeMeModel.toString());
        }

        // Drops the shrink manager reference from the closed model.
        aSeeMeModel.getModel().setShrinkManager(null);

        ArrayList<SeeMeModel> v = new ArrayList<SeeMeModel>(itsOpenDocuments);

        // The closed event fires only when the model really was in the list.
        if (v.remove(aSeeMeModel)) {
            itsOpenDocuments = Collections.unmodifiableList(v);
            itsEventCenter.fireModelClosed(aSeeMeModel);
        }

        // There is always at least one open model unless the application is exiting.
        if (itsOpenDocuments.size() == 0) {
            if (!exitMode) {
                createNewModel(); // there is no model left and we are not here to exit the application,
                // so we create a new model
            } // else we are exiting
        } else {
            // The last model in the list, the most recently added one, gains focus.
            setCurrentSeeMeModel(itsOpenDocuments.toArray(new SeeMeModel[0])[itsOpenDocuments.size() - 1]);
        }
    }

    /**
     * <p>
     * We save the given model.
     * </p>
     *
     * @param seeMeUrl target of the save
     * @param aFormat format to save in
     * @param aSeeMeModel the model to save
     * @param failOnUrlExists throw {@link SeeMeURLExists} if the file already exists
     * @throws AlreadyOpened wenn die Datei schon von einem anderen offenen Modell benutzt wird
     * @throws SeeMeURLExists
     * @throws IOException saving errors
     * @return the URL of the saved model
     */
    synchronized SeeMeURL saveModel(SeeMeURL seeMeUrl, String aFormat, SeeMeModel aSeeMeModel,
            boolean failOnUrlExists)
            throws AlreadyOpened, SeeMeURLExists, IOException {
        // Saving runs off the event dispatch thread and is synchronized so two saves do not
        // overlap.
        Toolbox.validateNonEdt();

        final Model model = aSeeMeModel.getModel();
        Validate.notNull(model, "Parameter 'cme.model' must not be null.");

        // Disabled during the save; every early exit and the error path turn it back on.
        SeeMeActions.getSeeMeAction("action.SaveNow").setEnabled(false);

        // Wenn die Datei schon von einem anderen Modell offen ist:
        if (isFileAlreadyOpened(seeMeUrl, model)) {
            SeeMeModel opened = getModelBySeeMeURL(seeMeUrl);
            // Speichern wieder erlauben und mit Fehler abbrechen
            SeeMeActions.getSeeMeAction("action.SaveNow").setEnabled(true);
            throw new AlreadyOpened(seeMeUrl, opened);
        }

        File file = itsRepositoryManager.getFile(seeMeUrl);

        // es gibt bereits eine Datei: der Aufrufer soll nachfragen, ob ueberschreiben
        if (failOnUrlExists) {
            // Only checked when the caller asked; otherwise an existing file is overwritten.
            if (file.exists()) {
                SeeMeActions.getSeeMeAction("action.SaveNow").setEnabled(true);
                throw new SeeMeURLExists(seeMeUrl, file);
            }
        }

        itsEventCenter.firePrepareModelSave(aSeeMeModel);
        ProgressiveWindow progressiveWindow = ProgressiveWindow.createProgressiveWindow(itsSeeMeFrame.getFrame(),
                SeeMeResourceGrabber.getText("action.SaveNow"));
        try {

            progressiveWindow.setVisible(true);
            progressiveWindow.repaint();

            ISeeMeRepository repository = itsRepositoryManager.getRepositoryById(seeMeUrl.getRepositoryId());

            itsSeeMeFrame.getFrame().setEnabled(false);
            IPersistenceStrategy iSaver = repository.getPersistenceStrategy();
            // A returned exception is a minor problem that does not abort the save; it is shown
            // only for a model that already has a URL.
            IOException minorIOException = iSaver.run(repository, seeMeUrl, aSeeMeModel, progressiveWindow, aFormat);

            if (aSeeMeModel.getSeeMeURL() != null && minorIOException != null) {
                SeeMeMessage.displayError(minorIOException.getMessage());
            }

            itsEventCenter.fireModelSaved(aSeeMeModel);
            // We stamp new SeeMeURL (or old URL again)
            seeMeUrl = aSeeMeModel.getSeeMeURL();
            if (seeMeUrl != null) {
                addUsedFile(seeMeUrl);
            }

            // Das wars: Es kann nicht mehr dirty sein!
            aSeeMeModel.setDirty(false);

        } catch (IOException e) {
            LOGGER.warn(e, e);
            SeeMeMessage.displayError(e.getMessage());
            seeMeUrl = aSeeMeModel.getSeeMeURL();
            SeeMeActions.getSeeMeAction("action.SaveNow").setEnabled(true);
            // On failure the model stays dirty and the URL it had before is returned.
            return seeMeUrl;
        } finally {
            progressiveWindow.setVisible(false);
            progressiveWindow.dispose();
            // The frame is re-enabled in finally, so a failed save never leaves it locked.
            itsSeeMeFrame.getFrame().setEnabled(true);
            adjustUI();
            if (itsSeeMeFrame != null) {
                itsSeeMeFrame.setOpenedModelList(itsOpenDocuments, itsCurrentModel);
            }
        }

        return seeMeUrl;

    }

    /**
     * Marks the current model as dirty and updates the save action.
     */
    public void currentModelChanged() {
        itsCurrentModel.setDirty(true);
        adjustUI();
    }

    public void adjustUI() {
        SeeMeAction action = SeeMeActions.getSeeMeAction("action.SaveNow");
        if (action != null) {
            action.setEnabled(itsCurrentModel.isDirty());
        }
    }

}
