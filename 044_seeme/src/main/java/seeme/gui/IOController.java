/*
 * Drives the editor's open, save, save-as, save-all, close, shut-down and export interactions, and
 * hands the real work to the injected project, repository, import and export managers. Long
 * sequences run on their own threads, while file-chooser dialogs must run on the Swing event
 * dispatch thread (EDT). The private *_anyThread helpers bridge the two: they call directly when
 * already on the EDT and otherwise go through invokeAndWait or invokeLater. The project manager's
 * current model is shared state that sequences switch to show a model and often restore
 * afterwards. Closing a dirty model raises ModelDirty, which leads to a save/discard/cancel prompt
 * that may in turn open the save-as dialog on the EDT.
 */
package seeme.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.commons.Toolbox;
import seeme.commons.io.IOUtils;
import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.SeeMeURL;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.io.AlreadyOpened;
import seeme.gui.io.FileFilterProxy;
import seeme.gui.io.ModelDirty;
import seeme.gui.io.SeeMeURLExists;
import seeme.io.MarkerProfile;
import seeme.io.export.IExportManager;
import seeme.io.export.IExporter;
import seeme.io.export.IImportManager;
import seeme.io.export.IImporter;
import seeme.io.export.ITransporter;
import seeme.io.export.InvalidModelException;
import seeme.io.repository.IRepositoryManager;
import seeme.io.repository.ISeeMeRepository;
import seeme.io.repository.MultipleRepositoriesException;
import seeme.io.repository.NoRepositoryException;
import seeme.model.structure.Model;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

/**
 * responsible for open, load, save and export GUI interaction
 */
public class IOController {
    private static final Logger LOGGER = Logger.getLogger(IOController.class);

    @Resource
    private IExportManager itsExportManager;
    @Resource
    private IImportManager itsImportManager;
    @Resource
    private SeeMeProjectManager itsProjectManager;
    /**
     * Looked up by the name "seeMeFrame". Its frame is the parent of every dialog shown here, and
     * after a successful save-as it receives the saved model.
     */
    @Resource(name = "seeMeFrame")
    private SeeMeFrame itsSeeMeFrame;
    @Resource
    private IRepositoryManager itsRepositoryManager;
    @Resource
    private SeeMeSettings itsSeeMeSettings;

	/**
	 * Off the EDT this blocks until the EDT has applied the switch, so the caller can rely on the
	 * new current model afterwards. Interruption or an exception inside the runnable is only
	 * logged, and the caller carries on as if the switch had happened.
	 */
	private void _setCurrentSeeMeModel_anyThread(final SeeMeModel sm) {
		if (SwingUtilities.isEventDispatchThread()) {
			itsProjectManager.setCurrentSeeMeModel(sm);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						itsProjectManager.setCurrentSeeMeModel(sm);
					}
				});
			} catch (InterruptedException e) {
				LOGGER.warn(e, e);
			} catch (InvocationTargetException e) {
				LOGGER.warn(e, e);
			}
		}
	}
	/**
	 * Blocks the calling thread until the modal save-as dialog is finished, which lets
	 * _innerSaveNowModel_nonEDT read the model's dirty flag right after this returns.
	 */
	private void _showSaveAsDialog_anyThread(final SeeMeModel sm) {
		if (SwingUtilities.isEventDispatchThread()) {
			showSaveAsDialog_EDT(sm);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						showSaveAsDialog_EDT(sm);
					}
				});
			} catch (InterruptedException e) {
				LOGGER.warn(e, e);
			} catch (InvocationTargetException e) {
				LOGGER.warn(e, e);
			}
		}
	}
	/**
	 * Checked exceptions cannot leave Runnable.run, so exceptions thrown on the EDT are caught
	 * there, stored and rethrown on the calling thread once invokeAndWait returns. ModelDirty wins
	 * if both were somehow set.
	 */
	private void _closeModel_anyThread(final SeeMeModel aSeeMeModel, final boolean failOnDirty) throws ModelDirty,IOException {
		if (SwingUtilities.isEventDispatchThread()) {
			itsProjectManager.closeModel(aSeeMeModel, failOnDirty);
		} else {
			// One-element arrays serve as mutable holders, because the anonymous Runnable can only
			// capture final locals.
			final ModelDirty[] dirt = new ModelDirty[1];
			final IOException[] io = new IOException[1];
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							itsProjectManager.closeModel(aSeeMeModel, failOnDirty);
						} catch (ModelDirty dirty) {
							dirt[0] = dirty;
						} catch (IOException ioe) {
							io[0] = ioe;
						}
					}
				});
			} catch (InterruptedException e) {
				LOGGER.warn(e, e);
			} catch (InvocationTargetException e) {
				LOGGER.warn(e, e);
			}
			if (dirt[0] != null) {
				throw dirt[0];
			} else if (io[0] != null) {
				throw io[0];
			}
		}
	}
	/**
	 * Unlike the other helpers this uses invokeLater, so off the EDT the caller does not wait and
	 * the flush may run after the caller has moved on.
	 */
	private void _flushObsoleteEmptyModel_anyThread(final SeeMeModel previousModel) {
		if (SwingUtilities.isEventDispatchThread()) {
			itsProjectManager.flushObsoleteEmptyModel(previousModel);
		} else {
			Runnable r = new Runnable() {
				public void run() {
					itsProjectManager.flushObsoleteEmptyModel(previousModel);
				}
			};
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Asks the user to save, discard or cancel for a dirty model and acts on the answer. Returns
	 * false when the user cancels or the save fails. It returns true after a failed close too, so a
	 * true result means "go on", not "the model is closed". Must run off the EDT because it shows
	 * blocking dialogs and waits for EDT work.
	 */
	private boolean _canceledOnSavingPlusClose_nonEDT(final SeeMeModel aSeeMeModel) {
		// Precondition: the caller must not be on the EDT, because the prompts below block and the
		// helpers wait for EDT work.
		Toolbox.validateNonEdt();
		// Calling this on a clean model is a programming error; commons-lang throws
		// IllegalArgumentException.
		Validate.isTrue(aSeeMeModel.isDirty(), "Model is not dirty.");
		// Makes the model current first, so the prompt concerns the model the user is looking at.
		_setCurrentSeeMeModel_anyThread(aSeeMeModel);
		short saveModelConfirm = SeeMeMessage.getConfirm_cancel(SeeMeResourceGrabber.getText("saveModelBeforeClosing", new Object[] { aSeeMeModel.getName()}));
		// 3: save, 4: discard, 2: cancel
		if (saveModelConfirm == 3) {
			try {
				// Saves in the model's own format. A model that was never saved or has no
				// repository id gets the save-as dialog here instead.
				boolean userHappy = _innerSaveNowModel_nonEDT(aSeeMeModel, aSeeMeModel.getFormatTypeID());
				if (!userHappy) {
					SeeMeMessage.displayError("Problem beim Speichern. Abbruch des Vorgangs.");
					return false;
				}
			} catch (IOException e) {
				LOGGER.warn(e, e);
				SeeMeMessage.displayError("Problem beim Speichern. Abbruch des Vorgangs.");
				return false;
			}
			try {
				// failOnDirty is false because the model has just been saved, so this close must
				// not raise another dirty prompt.
				_closeModel_anyThread(aSeeMeModel,false);
			} catch (IOException e) {
				LOGGER.warn(e, e);
				SeeMeMessage.displayError("Problem beim Schließen. Abbruch des Vorgangs.");
				return true;
			} catch (ModelDirty ignore) {
				// nothing to do -- cannot happen
			}
		} else if (saveModelConfirm == 4) {
			try {
				_closeModel_anyThread(aSeeMeModel,false);
			} catch (ModelDirty ignore) {
				LOGGER.warn(ignore, ignore);
			} catch (IOException ignore) {
				LOGGER.warn(ignore, ignore);
			}
			return true;
		} else if (saveModelConfirm == 2) {
			return false;
		}
		// Any answer code other than 2, 3 or 4 ends here and counts as "go on" without closing the
		// model.
		return true;
	}

    /**
     * saves the given model
     */
    protected synchronized boolean _innerSaveNowModel_nonEDT(final SeeMeModel aSeeMeModel, final String aFormatId) throws IOException {
        // The method is synchronized, so save threads (save-now, save-all, close prompts) save one
        // model at a time through this controller.
        Toolbox.validateNonEdt();
        boolean saved;
        SeeMeModel old = null;
        // Fast path: a model with a known location and repository is saved in place with no
        // dialog.
        if (aSeeMeModel.isEverSaved() && aSeeMeModel.getRepositoryId() != null) {
        	SeeMeURL seeMeUrl = aSeeMeModel.getSeeMeURL();
            SeeMeURL newUrl;
            try {
                // The save-safe flag is raised only around the save call, and the finally block
                // lowers it even when the save throws.
                aSeeMeModel.getModel().setSaveSafe(true);
                newUrl = itsProjectManager.saveModel(seeMeUrl, aFormatId, aSeeMeModel,false);
            } catch(AlreadyOpened ignore) { throw new Error(ignore); // cannot happen
			} catch (SeeMeURLExists ignore) {
				throw new Error(ignore); // Overwrite was off -- cannot happen
			} finally {
                aSeeMeModel.getModel().setSaveSafe(false);
            }
			aSeeMeModel.setSeeMeURL(newUrl);
            // A null URL from saveModel counts as a failed save; setDirty below then marks the
            // model dirty again.
            saved = newUrl != null;
        } else {
			// The previous current model is remembered only if it differs, so that it can be
			// restored after the dialog switches the view to this model.
			if (itsProjectManager.getCurrentModel() != aSeeMeModel) {
				old = itsProjectManager.getCurrentModel();
			}
            _setCurrentSeeMeModel_anyThread(aSeeMeModel);
            _showSaveAsDialog_anyThread(aSeeMeModel);
            // The save-as dialog clears the dirty flag only after a successful save, so a
            // cancelled dialog leaves the model dirty and gives false.
            saved = ! aSeeMeModel.isDirty();
        }
        // Brings the dirty flag in line with the outcome of either path, e.g. saved=false sets
        // dirty=true.
        aSeeMeModel.setDirty(!saved);
        if (saved) {
            aSeeMeModel.setEverSaved(true);
        }
		if (old != null) {
			_setCurrentSeeMeModel_anyThread(old);
		}
        return saved;
    }

	/**
	 * Runs on a fresh thread, so the dirty prompts and EDT waits inside the sequence can block
	 * without freezing the EDT.
	 */
	void closeAllAndShutdown() {
		new CloseAllAndShutdownSequence().start();
	}

    /**
     * Combined filter for the open dialog: it accepts a file if it is a CME file or if the
     * manager's all-imports filter accepts it.
     */
    private final class AnyImporterOrCMEFileFilter extends FileFilter {

    	private final FileFilter itsAllImportsFileFilter;

		private AnyImporterOrCMEFileFilter() {
			// The all-imports filter is fetched once, when the open dialog builds this filter.
			itsAllImportsFileFilter = itsImportManager.getAllImportsFileFilter();
		}

		public String getDescription() {
			return SeeMeResourceGrabber.getText("FileFilterALLFORMATS_plain");
		}

		public boolean accept(File aF) {
			return SeeMeFileFilter.CME.accept(aF) || itsAllImportsFileFilter.accept(aF);
		}
	}

	/**
	 * Closes every open model in turn and then shuts the editor down, unless the user cancels a
	 * save prompt.
	 */
	class CloseAllAndShutdownSequence extends Thread {

		CloseAllAndShutdownSequence() {
			super("CloseAllAndShutdown-Thread");
		}

		public void run() {
			// Exit mode is switched on before any close and switched off again only on the cancel
			// path.
			itsProjectManager.setExitMode(true);
			// Iterates over a snapshot, so closing models cannot disturb iteration over the
			// manager's live collection.
			List<SeeMeModel> copiedList = new ArrayList<SeeMeModel>(itsProjectManager.getOpenModels());
			for (SeeMeModel sm : copiedList) {
				try {
					// When the debug flag is set, failOnDirty is false, so closeModel is asked not
					// to fail on dirty models and no prompt appears.
					boolean failOnDirty = ! Starter.debugFlag;
					_closeModel_anyThread(sm, failOnDirty);
				} catch (ModelDirty dirty) {
					// false means the user cancelled or the save failed. Shutdown is then
					// abandoned, while models closed earlier in the loop stay closed.
					boolean ok = _canceledOnSavingPlusClose_nonEDT(sm);
					if (!ok) {
						itsProjectManager.setExitMode(false);
						return;
					}
				} catch (IOException e) {
					// An I/O failure is only reported: the loop goes on and shutdown still
					// follows.
					SeeMeMessage.displayError(e.getMessage());
				}
			}
			Starter.shutdownEditor();
		}

	}

    /**
     * From the EDT the sequence gets its own thread. From any other thread it runs synchronously,
     * so the calling sequence waits until the open is done.
     */
    void openModel(SeeMeURL aSeeMeURL, String aFormat) {
    	Validate.notNull(aSeeMeURL, "Parameter 'aSeeMeURL' must not be null.");
    	OpenModelSequence omSequence = new OpenModelSequence(aSeeMeURL, aFormat);
    	if (SwingUtilities.isEventDispatchThread()) {
    		omSequence.start();
    	} else {
    		omSequence.run();
    	}
	}
    void openModel(SeeMeURL aSeeMeURL) {
    	openModel(aSeeMeURL, deriveFormat(aSeeMeURL));
    }

	void openModel(URL aUrl) {
		Validate.notNull(aUrl, "Parameter 'aUrl' must not be null.");
    	// Resolves the repository from the URL's path and may ask the user to choose. A null
    	// result means none was chosen, and nothing is opened.
    	SeeMeURL seeMeURL = selectRepository(aUrl);
    	if (seeMeURL != null) {
    		openModel(seeMeURL, deriveFormat(seeMeURL));
    	}
	}

	/**
	 * The format comes from the lower-cased path. "/tmp/A.CME" gives "/tmp/a.cme", which ends in
	 * "cme" and yields "cme-inner". "/tmp/x.som" yields "som". A path without a dot yields "",
	 * because commons-lang returns the empty string when the separator is missing. The check has
	 * no dot, so a path like "/tmp/acme" also counts as cme.
	 */
	private String deriveFormat(SeeMeURL aSeeMeURL) {
		String path = aSeeMeURL.getAbsolutePath();
		path = StringUtils.lowerCase(path);
		if (path.endsWith("cme")) {
			return "cme-inner";
		}
		return StringUtils.substringAfterLast(path, ".");
	}

	/**
     * opens the given CME or SOM file from the file system without user interaction.
     */
    public void openUnattended(String name) {
    	// A relative name is resolved against the process's working directory by getAbsolutePath.
    	File file = new File(name);
    	SeeMeURL seeMeUrl = SeeMeURL.newInstance(file.getAbsolutePath(), "seeme.io.file.FileSystemRepository", file);
    	// Only CME and SOM files are opened. Any other file is ignored with no message.
    	if (SeeMeFileFilter.CME.accept(file)) {
    		openModel(seeMeUrl, "cme-inner");
    	} else if (SeeMeFileFilter.SOM.accept(file)) {
    		openModel(seeMeUrl, "som");
    	}
    }

	/**
	 * Opens one model on a background thread and makes it current; errors are shown as messages.
	 */
	class OpenModelSequence extends Thread {
    	private final SeeMeURL itsSeeMeURL;
		private final String itsFormat;
		OpenModelSequence(SeeMeURL aSeeMeURL, String aFormat) {
			super("OpenModelSequence('"+aSeeMeURL.getAbsolutePath()+"')");
			itsSeeMeURL = aSeeMeURL;
			itsFormat = aFormat;
		}
		public void run() {
			Toolbox.validateNonEdt();
			try {
				// The previous current model is captured before the open replaces it.
				SeeMeModel previousModel = itsProjectManager.getCurrentModel();
				SeeMeModel openModel = itsProjectManager.openModel(itsSeeMeURL, itsFormat);
				_setCurrentSeeMeModel_anyThread(openModel);
				// The previous model is passed to flushObsoleteEmptyModel only if it is still
				// open; the project manager decides what to flush.
				if (previousModel != null && itsProjectManager.getOpenModels().contains(previousModel)) {
					_flushObsoleteEmptyModel_anyThread(previousModel);
				}
			} catch (AlreadyOpened e) {
				// AlreadyOpened carries the model that is already open, and that model is shown
				// instead.
				_setCurrentSeeMeModel_anyThread(e.getModel());
				SeeMeMessage.displayInfo("Modell war bereits geöffnet.");
			} catch (IOException e) {
				LOGGER.error(e, e);
				SeeMeMessage.displayError("Fehler beim Öffnen: " + e.getMessage());
			}
		}
	}

	/**
	 * Only the URL's path is used; scheme, host and query are dropped.
	 */
	private SeeMeURL selectRepository(URL aURL) {
		Validate.notNull(aURL, "Parameter 'aURL' must not be null.");
		String externalForm = aURL.getPath();
		SeeMeURL seeMeURL = null;
		try {
			ISeeMeRepository repository = this.itsRepositoryManager.findRepository(externalForm);
			seeMeURL = SeeMeURL.newInstance(externalForm, repository.getId());
		} catch (MultipleRepositoriesException e) {
			SeeMeMessage.displayInfo("Mehrere Repositories stehen für '"+externalForm+"' zur Wahl: "+e.getRepositoryIds());
			// Asks about each candidate id in turn and takes the first one confirmed. If all are
			// declined, the result stays null.
			for (Iterator idIterator = e.getRepositoryIds().iterator(); idIterator.hasNext();) {
				String id = (String) idIterator.next();
				boolean confirm = SeeMeMessage.getConfirm("'"+id + "' verwenden?");
				if (confirm) {
					seeMeURL = SeeMeURL.newInstance(externalForm, id);
					break;
				}
			}
		} catch (NoRepositoryException e) {
			// With no matching repository the error is shown and null is returned.
			SeeMeMessage.displayError("Kein passendes Repository gefunden für '"+externalForm+"'. PlugIn installiert und gestartet?");
		}
		return seeMeURL;
	}

	/**
	 * Despite the name, this always shows the save-as dialog for the current model. That dialog
	 * requires the EDT, so off the EDT it is queued on the EDT.
	 */
	public void performSave() {
		// The current model is captured when this is called, not when the queued runnable runs.
		SaveModelSequence smSequence = new SaveModelSequence(itsProjectManager.getCurrentModel());
		if (SwingUtilities.isEventDispatchThread()) {
			// On the EDT the runnable runs inline; it is not started as a thread.
			smSequence.run();
		} else {
			SwingUtilities.invokeLater(smSequence);
		}
	}

	public void performSaveNow() {
		// Each call starts a separate thread, so repeated calls lead to separate saves, which the
		// synchronized save method serializes.
		SaveNowModelSequence snmthread = new SaveNowModelSequence();
		snmthread.start();
	}

	/**
	 * Saves the current model in its recorded format on a background thread; an I/O error is shown
	 * as a message.
	 */
	class SaveNowModelSequence extends Thread {
		public void run() {
			SeeMeModel seeMeModel = itsProjectManager.getCurrentModel();
			Model model = seeMeModel.getModel();
			try {
				model.setSaveSafe(true);
				_innerSaveNowModel_nonEDT(seeMeModel, seeMeModel.getFormatTypeID());
			} catch (IOException e) {
				SeeMeMessage.displayError(e.getMessage());
			} finally {
				model.setSaveSafe(false);
			}
		}
	}

	/**
	 * A plain Runnable, because showSaveAsDialog_EDT must run on the EDT. After run, saved is true
	 * when the dialog left the model clean.
	 */
	class SaveModelSequence implements Runnable {
		private final SeeMeModel itsSeeMeModel;
		private boolean saved;

		SaveModelSequence(SeeMeModel aSeeMeModel) {
			itsSeeMeModel = aSeeMeModel;
		}
		boolean isSaved() {
			return saved;
		}
		public void run() {
			showSaveAsDialog_EDT(itsSeeMeModel);
			saved = !itsSeeMeModel.isDirty();
		}
	}

	public void performOpen() {
		// Precondition: must be called on the EDT, because the chooser is shown modally right
		// away.
		Toolbox.validateEdt();
		showOpenModelDialog();
	}

	private void showOpenModelDialog() {
		JFileChooser filechooser = GUIHelper.createFileChooser();
		filechooser.putClientProperty(GUIHelper.FileChooserType.class, GUIHelper.FileChooserType.OPEN_MODEL);
		filechooser.setDialogTitle(SeeMeResourceGrabber.getText("OpenDialogHeadlineMODEL"));
		// Several files may be picked, and each is opened on its own below.
		filechooser.setMultiSelectionEnabled(true);

		// Filter order: the combined filter first, then CME, then one proxy per importer with its
		// own non-CME filter.
		FileFilter allFileFilter = new AnyImporterOrCMEFileFilter();
		filechooser.addChoosableFileFilter(allFileFilter);
		filechooser.addChoosableFileFilter(SeeMeFileFilter.CME);
		Set<Map.Entry<String,IImporter>> importers = itsImportManager.getImporters().entrySet();
		for (Map.Entry<String, IImporter> importerEntry : importers) {
			SeeMeFileFilter fileFilter = importerEntry.getValue().getFileFilter();
			// CME is skipped here because it was already added once above.
			if (fileFilter != null && ! SeeMeFileFilter.CME.equals(fileFilter)) {
					FileFilter x = new FileFilterProxy(importerEntry.getValue(), fileFilter);
					filechooser.addChoosableFileFilter(x);
			}
		}

		// Must run before showDialog, so that the repository panel is in place with the default
		// repository preselected.
		RepositorySelectionPanel buildAccessory = prepareAccessory(filechooser);

		filechooser.setFileFilter(allFileFilter);
		filechooser.setCurrentDirectory(new File(itsSeeMeSettings.getWorkingDir()));
		int result = filechooser.showDialog(itsSeeMeFrame.getFrame(), SeeMeResourceGrabber.getText("OpenDialogButton"));
		if (result == JFileChooser.APPROVE_OPTION) {
			// The labelled loop lets an ambiguous file be skipped without stopping the files after
			// it.
			fileLoop: for (File file : filechooser.getSelectedFiles()) {
				File directory = filechooser.getCurrentDirectory(); // TODO Darf man das mehrfach aufrufen?
				ISeeMeRepository repository = buildAccessory.getCurrentRepository();
				if (directory != null) { // wegen möglicher Fehler konservativ
					itsSeeMeSettings.setWorkingDir(directory.getAbsolutePath());
					// The directory and repository are stored in the settings, and the open dialog
					// starts from that directory next time.
					itsSeeMeSettings.setWorkingRepository(repository.getId());
				}
				itsRepositoryManager.setDefaultRepository(repository.getId());
				SeeMeURL seeMeUrl = SeeMeURL.newInstance(file.getAbsolutePath(), repository.getId(), file);

				// CME files always open in the native format, whatever filter is selected.
				if (SeeMeFileFilter.CME.accept(file)) {
					openModel(seeMeUrl, "cme-inner");
				} else {
					FileFilter fileFilter = filechooser.getFileFilter();
					IImporter importer = null;
					// If the user selected a specific importer filter, that importer is used
					// directly.
					if (fileFilter instanceof FileFilterProxy) {
						FileFilterProxy proxyFileFilter = (FileFilterProxy) fileFilter;
						importer = proxyFileFilter.getImporter();
					} else if (fileFilter == filechooser.getAcceptAllFileFilter() || fileFilter == allFileFilter) {
						for (Map.Entry<String, IImporter> importerEntry : importers) {
							if (importerEntry.getValue().getFileFilter() != null
									&& importerEntry.getValue().getFileFilter().accept(file)) {
								if (importer == null) {
									importer = importerEntry.getValue();
								} else {
									SeeMeMessage.displayError("kann '"+file+"' nicht öffnen. Format nicht eindeutig (1).");
									continue fileLoop;
								}
							}
						}
					}
					// Also reached when any other filter, such as plain CME, is selected for a
					// non-CME file.
					if (importer == null) {
						SeeMeMessage.displayError("kann '"+file+"' nicht öffnen. Kein Importer gefunden (2).");
					} else {
						String format = importer.getID();
						openModel(seeMeUrl, format);
					}
				}
			}
		}
	}
	public void performSaveAll() {
		saveAllModels();
	}
	/**
	 * Closes one model on a background thread and then brings back the model that was current
	 * before, if it is still open.
	 */
	class CloseModelSequence extends Thread {
		private final SeeMeModel itsSeeMeModel;

		public CloseModelSequence(SeeMeModel aSeeMeModel) {
			itsSeeMeModel = aSeeMeModel;
			setName("CloseModelSequence("+itsSeeMeModel.getName()+")");
		}

		public void run() {
			// The current model is captured before closing, because the close or the prompt may
			// change it.
			SeeMeModel old = itsProjectManager.getCurrentModel();
			SeeMeModel sm = itsSeeMeModel;
			try {
				boolean failOnDirty = ! Starter.debugFlag;
				_closeModel_anyThread(sm, failOnDirty);
			} catch (ModelDirty dirty) {
				// true means "go on". The close is then tried again without the dirty check, and
				// errors from this second close are discarded.
				boolean userHappy = _canceledOnSavingPlusClose_nonEDT(sm);
				if (userHappy) {
					try {
						_closeModel_anyThread(sm,false);
					} catch (ModelDirty ignore) {
					} catch (IOException ignore) {
					}
				}
			} catch (IOException e) {
				SeeMeMessage.displayError(e.getMessage());
			}
			// The previous model is restored only if it is still open; it may be the very model
			// that was just closed.
			if (old != null) {
				if (itsProjectManager.getOpenModels().contains(old)) {
					_setCurrentSeeMeModel_anyThread(old);
				}
			}
		}
	}

	void performCloseModel(SeeMeModel aSeeMeModel) {
		// Each close gets its own thread, so the dirty prompt can block without freezing the EDT.
		CloseModelSequence cmSequence = new CloseModelSequence(aSeeMeModel);
		cmSequence.start();
	}

	public void performClose() {
		performCloseModel(itsProjectManager.getCurrentModel());
	}

	public void performExport() {
		// Precondition: must be called on the EDT, because the export chooser is shown modally.
		Toolbox.validateEdt();
		showExportDialog();
	}

	private void showExportDialog() {
		SeeMeModel seeMeModel = itsProjectManager.getCurrentModel();
		Model model = seeMeModel.getModel();
		model.deselectAllDividers();
		String defaultFile = seeMeModel.getAbsoluteFilename() + File.separator + model.getNativeName();
		JFileChooser filechooser = GUIHelper.createFileChooser(defaultFile);
		filechooser.putClientProperty(GUIHelper.FileChooserType.class, GUIHelper.FileChooserType.EXPORT_MODEL);
		filechooser.setDialogTitle(SeeMeResourceGrabber.getText("SaveDialogHeadlineEXPORT"));
		// The options panel is also stored as a client property, so code that holds only the
		// chooser can reach it.
		ExportOptionsPanel exportOptions = ExportOptionsPanel.getInstance(filechooser, defaultFile, itsSeeMeFrame.getZoom());
		filechooser.putClientProperty(ExportOptionsPanel.class, exportOptions);
		Collection<IExporter> collection = itsExportManager.getExporters().values();
		for (IExporter exporter : collection) {
			if (exporter.getFileFilter() != null) {
				filechooser.addChoosableFileFilter(exporter.getFileFilter());
			}
		}
		// The combined export filter is added last and preselected.
		filechooser.addChoosableFileFilter(itsExportManager.getAllExportsFileFilter());
		filechooser.setFileFilter(itsExportManager.getAllExportsFileFilter());

		RepositorySelectionPanel buildAccessory = prepareAccessory(filechooser, exportOptions);

		filechooser.setSelectedFile(new File(defaultFile));
		filechooser.setPreferredSize(new Dimension(800, 800));
		int confirmed = filechooser.showDialog(itsSeeMeFrame.getFrame(), SeeMeResourceGrabber.getText("SaveDialogButtonEXPORT"));
		if (confirmed == JFileChooser.APPROVE_OPTION) {
			File selectedFile =  filechooser.getSelectedFile();

			ISeeMeRepository selectedRepository = buildAccessory.getCurrentRepository();
			// The parent of the chosen file becomes the working directory for later dialogs.
			itsSeeMeSettings.setWorkingDir(selectedFile.getParentFile().getAbsolutePath());
			itsSeeMeSettings.setWorkingRepository(selectedRepository.getId());
			itsRepositoryManager.setDefaultRepository(selectedRepository.getId());

			SeeMeURL seeMeUrl = SeeMeURL.newInstance(selectedFile.getAbsolutePath(), selectedRepository.getId(), selectedFile);
			String completeFilename = seeMeUrl.getAbsolutePath();
			IExportOptions options = exportOptions.getOptions();
			// The exporter is picked by the exporter ID in the options panel, not by the selected
			// file filter.
			IExporter exporter = itsExportManager.getExporters().get(options.getExporterID());
			if (exporter == null) {
				SeeMeMessage.displayError(SeeMeResourceGrabber.getText("exportexception.unknown-type", new Object[]{options.getExporterID()}));
			} else {
				SeeMeFileFilter fileFilter = exporter.getFileFilter();
				SeeMeURL seeMeUrlExtended;
				if (fileFilter == null) {
					seeMeUrlExtended = seeMeUrl;
				} else {
					// The exporter's filter completes the chosen name with its extension, while
					// the repository and template file are kept.
					String filenameWithExtension = fileFilter.complete(completeFilename);
					seeMeUrlExtended = SeeMeURL.newInstance(filenameWithExtension, seeMeUrl.getRepositoryId(), seeMeUrl.getTemplateFile());
				}
				exportModel(seeMeModel, seeMeUrlExtended, options);
			}
		}
	}

	/**
	 * From the EDT the export gets its own thread; otherwise it runs synchronously on the caller's
	 * thread.
	 */
	private void exportModel(SeeMeModel aSeeMeModel, SeeMeURL aSeeMeUrl, IExportOptions aOptions) {
		ExportModelSequence exportModelSequence = new ExportModelSequence(aSeeMeModel, aSeeMeUrl, aOptions);
		if (SwingUtilities.isEventDispatchThread()) {
			exportModelSequence.start();
		} else {
			exportModelSequence.run();
		}
	}
	class ExportModelSequence extends Thread {
		private SeeMeModel itsSeeMeModel;
		private final SeeMeURL itsSeeMeUrl;
		private final IExportOptions itsExportOptions;
		ExportModelSequence(SeeMeModel aSeeMeModel, SeeMeURL aSeeMeUrl, IExportOptions aExportOptions) {
			super("Export-Thread: "+aSeeMeModel.getName());
			itsSeeMeModel = aSeeMeModel;
			itsSeeMeUrl = aSeeMeUrl;
			itsExportOptions = aExportOptions;
		}
		public void run() {
			// This call resolves to the nested class's own three-argument exportModel, not the
			// outer method, so it does not recurse.
			exportModel(itsSeeMeModel, itsSeeMeUrl, itsExportOptions);
		}
		private void exportModel(SeeMeModel aSeeMeModel, SeeMeURL seeMeUrl, IExportOptions exportOptions) {
			Model model = aSeeMeModel.getModel();
			// Becomes true only if export returns normally; the finally block hands this value to
			// the progress listener.
			boolean successFully = false;
			try {
				model.setSaveSafe(true);
				// The pop-up callback lets the user confirm overwriting an existing target.
				itsExportManager.export(model, seeMeUrl, exportOptions, new GUIHelper.PopupOverwriteCallBack());
				successFully = true;
			} catch (InvalidModelException e) {
				model.setSaveSafe(false);
				LOGGER.warn(e,e);
				boolean confirm = SeeMeMessage.getConfirm("Export fehlgeschlagen:  Element markieren?");
				if (confirm) {
					MarkerProfile profile = new MarkerProfile();
					profile.marked = e.getCausingElements();
					if (e.getCausingSpecifications() != null) {
						for (Specifing spec : e.getCausingSpecifications()) {
							profile.marked.add(spec.getDisplay().getParent());
						}
					}
					SeeMeContextFactory.getContext().getProfileManager().setViewProfile(profile);
					SeeMeContextFactory.getContext().getMainView().repaint();
				}
			} catch (ExportException e) {
				model.setSaveSafe(false);
				LOGGER.warn(e,e);
				SeeMeMessage.displayError(e.getMessage());
			} catch (IOException e) {
				model.setSaveSafe(false);
				LOGGER.warn(e,e);
				SeeMeMessage.displayError(e.getMessage());
			} finally {
				// The progress listener is always told the outcome, and the save-safe flag is
				// lowered on every path.
				exportOptions.getProgressListener().finishProgress(successFully);
				model.setSaveSafe(false);
			}
		}
	}
	/**
	 * Saves all open models one after another on a single background thread. A model without a
	 * stored location brings up the save-as dialog.
	 */
	private void saveAllModels() {
		Collection<SeeMeModel> list = itsProjectManager.getOpenModels();
		SaveAllModelsSequence samSequence = new SaveAllModelsSequence(list);
		samSequence.start();
	}
	class SaveAllModelsSequence extends Thread {
		private final Collection<SeeMeModel> itsList;

		public SaveAllModelsSequence(Collection<SeeMeModel> aList) {
			itsList = aList;
		}

		public void run() {
			for (SeeMeModel sm : itsList) {
				try {
					_innerSaveNowModel_nonEDT(sm, sm.getFormatTypeID());
				} catch (IOException e) {
					// On an I/O error the failing model is made current before the error is shown,
					// and the loop goes on with the next model.
					_setCurrentSeeMeModel_anyThread(sm);
					SeeMeMessage.displayError(e.getMessage());
				}
			}
		}
	}

	/**
	 * shows the save-as dialog for the given model and saves it to the chosen file
	 */
	void showSaveAsDialog_EDT(SeeMeModel aModel) {
		// Precondition: must run on the EDT. Off the EDT, go through _showSaveAsDialog_anyThread.
		Toolbox.validateEdt();
		_setCurrentSeeMeModel_anyThread(aModel);

		String defaultFile = aModel.getAbsoluteFilename() + File.separator + aModel.getModel().getNativeName();

		JFileChooser filechooser = GUIHelper.createFileChooser();
		filechooser.setFileFilter(getDefaultFileFilter());
		filechooser.addChoosableFileFilter(SeeMeFileFilter.CME);
		Set<Map.Entry<String,IExporter>> exporters = itsExportManager.getExporters().entrySet();
		for (Map.Entry<String, IExporter> exporterEntry : exporters) {
			SeeMeFileFilter fileFilter = exporterEntry.getValue().getFileFilter();
			if (fileFilter != null && ! SeeMeFileFilter.CME.equals(fileFilter)) {
				// Only exporters that are also ITransporter are offered as save formats; the rest
				// are export-only.
				if (exporterEntry.getValue() instanceof ITransporter) {
					FileFilter x = new FileFilterProxy(exporterEntry.getValue(), fileFilter);
					filechooser.addChoosableFileFilter(x);
					if (StringUtils.equals(aModel.getFormatTypeID(), exporterEntry.getValue().getID())) {
						filechooser.setFileFilter(x);
					}
				}
			}
		}
		filechooser.setDialogTitle(SeeMeResourceGrabber.getText("SaveDialogHeadlineMODEL"));

		// The options panel starts from the model's current flags for snapshot images and SOM.
		SeeMeSaveModelOptionsPanel options = new SeeMeSaveModelOptionsPanel(aModel.isSaveWithSnapshotImages(), aModel.isSaveWithSom());

		RepositorySelectionPanel repositoryOptions = prepareAccessory(filechooser, options);
		filechooser.setCurrentDirectory(new File(itsSeeMeSettings.getWorkingDir()));
		filechooser.setSelectedFile(new File(defaultFile));
		filechooser.setFileFilter(getDefaultFileFilter());
		filechooser.putClientProperty(SeeMeSaveModelOptionsPanel.class, options);
		filechooser.putClientProperty(GUIHelper.FileChooserType.class, GUIHelper.FileChooserType.SAVE_MODEL);

		// The outer loop shows the dialog again after an AlreadyOpened error, a declined overwrite
		// or a confirmed retry. Cancelling the dialog leaves it.
		while (true) {
			int returned = filechooser.showDialog(itsSeeMeFrame.getFrame(), SeeMeResourceGrabber.getText("SaveDialogButton"));

			if (JFileChooser.APPROVE_OPTION == returned) {
				// A proxy filter chosen by the user selects that exporter's format; any other
				// filter means the native format.
				String formatId = "cme-inner";
				if (filechooser.getFileFilter() instanceof FileFilterProxy) {
					FileFilterProxy ffp = (FileFilterProxy) filechooser.getFileFilter();
					formatId = ffp.getExporter().getID();
				}
				aModel.setSaveWithSnapshotImages(options.isStoreWithImages());
				aModel.setSaveWithSom(options.isStoreWithSom());

				ISeeMeRepository currentRepository = repositoryOptions.getCurrentRepository();
				// If no repository is selected, the default repository is used and a warning is
				// logged.
				if (currentRepository == null) {
					currentRepository = itsRepositoryManager.getDefaultRepository();
					LOGGER.warn("Kein Repository ausgewählt?? "+filechooser.getSelectedFile());
				}
				itsRepositoryManager.setDefaultRepository(currentRepository.getId());

				File file = filechooser.getSelectedFile();

				String absolutePath = file.getAbsolutePath();
				// An extension is added only if the name has no dot. With the CME filter, "plan"
				// gets the CME extension, while "plan.v2" is kept as it is. The extension comes
				// from the selected filter or exporter unless it has wildcards, and otherwise
				// falls back to CME.
				if (! file.getName().contains(".")) {
					String extension;
					FileFilter fileFilter = filechooser.getFileFilter();
					if (fileFilter instanceof SeeMeFileFilter && ! ((SeeMeFileFilter)fileFilter).containsWildcards()) {
						extension = ((SeeMeFileFilter)fileFilter).getExtension();
					} else if (fileFilter instanceof FileFilterProxy && ! ((FileFilterProxy)fileFilter).getExporter().getFileFilter().containsWildcards()) {
						extension = ((FileFilterProxy)fileFilter).getExporter().getFileFilter().getExtension();
					} else {
						extension = SeeMeFileFilter.CME.getExtension();
					}
					absolutePath = IOUtils.addExtension(absolutePath, extension);
					SeeMeURL seeMeUrl = SeeMeURL.newInstance(absolutePath, currentRepository.getId());
					try {
						// The repository creates the file object for the extended path. If that
						// fails, it is logged and the dialog is abandoned without saving.
						file = currentRepository.newFile(seeMeUrl, file)
								;
					} catch (IOException e) {
						LOGGER.warn(e,e);
						return;
					}
				}

				SeeMeURL seeMeUrl = SeeMeURL.newInstance(file.getAbsolutePath(), currentRepository.getId(), file);
				// The URL is set before saving, so the model keeps the new URL even if the save
				// fails, unless the user declines an overwrite.
				final SeeMeURL previousUrl = aModel.getSeeMeURL();
				aModel.setSeeMeURL(seeMeUrl);
				// The first try fails if the target exists. After the user confirms, the retry
				// overwrites.
				boolean failOnUrlExists = true;
				while (true) {
					try {
						aModel.getModel().setSaveSafe(true);
						seeMeUrl = this.itsProjectManager.saveModel(seeMeUrl, formatId, aModel, failOnUrlExists);
						// Only after a successful save are the dirty flag, URL, ever-saved flag,
						// format, name and frame model updated.
						aModel.setDirty(false);
						aModel.setSeeMeURL(seeMeUrl);
						aModel.setEverSaved(true);
						aModel.setFormatTypeID(formatId);
						aModel.setName(file.getName());
						itsSeeMeFrame.setModel(aModel.getModel());
					} catch (AlreadyOpened e) {
						aModel.getModel().setSaveSafe(false);
						String errorMessage = "ein Modell dieses Namens ist bereits geöffnet.";
						SeeMeMessage.displayError(errorMessage);
						break;
					} catch (SeeMeURLExists e) {
						aModel.getModel().setSaveSafe(false);
						boolean confirmed = GUIHelper.confirmOverwrite(e.getFile());
						if (confirmed) {
							failOnUrlExists = false;
							continue;
						}
						// The overwrite was declined, so the old URL is restored and the dialog
						// reappears through the outer loop.
						aModel.setSeeMeURL(previousUrl);
						break;
					} catch (IOException e) {
						aModel.getModel().setSaveSafe(false);
						LOGGER.warn(e,e);
						String errorMessage = "Ein Problem beim Speichern.\n\r"+e.getMessage()+".\n\rNochmal versuchen?";
						boolean confirm = SeeMeMessage.getConfirm(errorMessage);
						if (confirm) {
							// show the dialog again
							break;
						}
						// The user declined a retry, so the method ends and the model keeps the
						// new URL and stays dirty.
						return;
					} finally {
						aModel.getModel().setSaveSafe(false);
					}
					// Success ends the method; the inner loop repeats only after an overwrite has
					// been confirmed.
					return;
				}
			} else {
				break;
			}
		}
	}

	protected SeeMeFileFilter getDefaultFileFilter() {
		// may be overridden to change filters
		return SeeMeFileFilter.CME;
	}

	/**
	 * decorates the filechooser with a repository selection panel and the given option components
	 */
	private RepositorySelectionPanel prepareAccessory(JFileChooser filechooser, JComponent... options) {
		RepositorySelectionPanel repositoryOptions = getAccessoryPanel(filechooser);

		JPanel accessoryPanel = new JPanel();
		accessoryPanel.setLayout(new GridLayout(1+options.length,1));
		accessoryPanel.add(repositoryOptions);
		for (JComponent c : options) {
			accessoryPanel.add(c);
		}
		filechooser.setAccessory(accessoryPanel);
		ISeeMeRepository repository = itsRepositoryManager.getDefaultRepository();
		repositoryOptions.setCurrentRepository(repository);
		return repositoryOptions;
	}

	private RepositorySelectionPanel getAccessoryPanel(final JFileChooser aFilechooser) {
		// Each call makes a new panel bound to the given chooser; panels are not shared between
		// dialogs.
		return new RepositorySelectionPanel(itsRepositoryManager, aFilechooser);
	}
}
