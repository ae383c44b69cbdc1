/*
 * Keeps a bounded history of serialized snapshots for each open SeeMe model and restores earlier
 * or later snapshots on request. Histories live in a table keyed by the model, one UndoRedoModels
 * per entry. A model gets its first snapshot when it is first focused and more through addUndoStep
 * or createUndoStep, and it loses its whole history when it is closed. After each change to a
 * history the undo and redo actions are enabled or disabled to match it, and undo or redo
 * listeners are told after a successful step. init must run after the event center has been
 * injected, since it registers the focus and close listeners there.
 */
package seeme.gui.undoredo;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeModel;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusAdapter;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.event.OpenedModelListAdapter;
import seeme.gui.event.OpenedModelListListener;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.geometric.GeometricPreview;
import seeme.model.util.ModelException;
import seeme.system.SeeMeContextFactory;

public class UndoRedoManager {
  private static final Logger LOGGER = Logger.getLogger(UndoRedoManager.class);

  /**
   * Hiding Steps are am undostep
   */
  public static final boolean HIDESTEP_IS_UNDOSTEP = true;

  /**
   * SnapsoptSwitch are undosteps
   */
  public static final boolean SNAPSHOTSWITCH_IS_UNDOSTEP = true;

  /**
   * Coping Actions are undosteps
   */
  public static final boolean COPYACTION_IS_UNDOSTEP = true;


  /**
   * On focus, registers the model so it has a base snapshot, then syncs the actions with it; on a
   * replace, the actions are touched only when the focused flag is set.
   */
  private class UndoRedoUIAdjustments_on_FocusChanges extends ModelFocusAdapter {
      @Override
      public void modelFocused(SeeMeModel next) {
        registerModel(next);
        updateButtons(next);
      }

      @Override
      public void modelReplaced(SeeMeModel current, Model previous, boolean focused) {
        if (focused) {
          updateButtons(current);
        }// else nothing to do.
      }
  }

  private static SeeMeAction getRedoAction() {
    return SeeMeActions.getSeeMeAction("action.ReDo");
  }

  private static SeeMeAction getUndoAction() {
    return SeeMeActions.getSeeMeAction("action.UnDo");
  }


  /**
   * One history per open model; an entry is created with the model's first snapshot and removed
   * when the model is closed.
   */
  private final Hashtable<SeeMeModel, UndoRedoModels> ht = new Hashtable<SeeMeModel, UndoRedoModels>();
  /**
   * Undo stays on unless the system property seeme.gui.undoredo.disabled holds something other
   * than "false" in any letter case, so "true" or "yes" turn it off while "FALSE" or an unset
   * property leave it on.
   */
  public boolean disabled = !System.getProperty("seeme.gui.undoredo.disabled", "false").equalsIgnoreCase("false");

  public void setDisabled(boolean aDisabled) {
    this.disabled = aDisabled;
  }

  private class DropUndoHistory_after_ModelClose extends OpenedModelListAdapter {
    @Override
    public void modelClosed(SeeMeModel aSm) {
      unRegisterModel(aSm);
    }

    /**
     * Removing the table entry drops all of the model's snapshots; the log reports their summed
     * byte size, or an empty line if the model had no history.
     */
    private void unRegisterModel(SeeMeModel cme) { //remove a key from the hashtable
    LOGGER.debug("+unRegisterModel()" + cme);
      UndoRedoModels s = (UndoRedoModels) UndoRedoManager.this.ht.remove(cme);
      LOGGER.debug(( (s != null) ? " freed: " + Long.toString(s.getSize()) + "bytes" : ""));
      LOGGER.debug("-unRegisterModel()" + cme);
    }
  }


  public UndoRedoManager() {
  }

  @Resource
  private IEventCenter itsEventCenter;
  private OpenedModelListListener itsModelListListener = new DropUndoHistory_after_ModelClose();

  public void init() {
    itsEventCenter.addModelFocusListener(itsFocusListener);
    itsEventCenter.addOpenedModelListListener(itsModelListListener);
  }

  private ModelFocusListener itsFocusListener = new UndoRedoUIAdjustments_on_FocusChanges();

  /**
   * Serializes the model's current state as a new step and creates the history on first use; a new
   * step discards any steps that could still have been redone. When disabled, nothing is stored
   * and the actions are left as they are.
   */
  public void addUndoStep(SeeMeModel cme) {
    LOGGER.debug("+addUndoStep() " + cme);

    if (disabled) {
      LOGGER.info("undoredo disabled. skipping.");
      return;
    }

    // Starts negative, so adding the current time later yields the elapsed milliseconds.
    long t = -System.currentTimeMillis();
    UndoRedoModels undoRedoModels;
    if (ht.containsKey(cme)) {
      undoRedoModels = ht.get(cme);
    } else {
      undoRedoModels = new UndoRedoModels();
      ht.put(cme, undoRedoModels);
    }

    undoRedoModels.add(cme.getModel());
    updateButtons(cme);

    if (LOGGER.isDebugEnabled()) {
      t += System.currentTimeMillis();
      LOGGER.debug("-addUndoStep() " + cme + " (took " + t + "ms; storing " + NumberFormat.getIntegerInstance().format(undoRedoModels.getSize()) + " bytes)");
    }
  }

  /**
   * Notified in order of registration; a listener must not add or remove listeners from inside its
   * callback, since that would change the list during iteration.
   */
  LinkedList<IUndoRedoListener> listeners = new LinkedList<IUndoRedoListener>();

  public void addUndoRedoListener(IUndoRedoListener _listener) {
    listeners.add(_listener);
  }

  public void removeUndoRedoListener(IUndoRedoListener _listener) {
    listeners.remove(_listener);
  }

  public void fireUndoDone() {
    Iterator<IUndoRedoListener> iter = listeners.iterator();
    while (iter.hasNext()) {
      IUndoRedoListener listener = (IUndoRedoListener) iter.next();
      listener.undoDone();
    }
  }

  public void fireRedoDone() {
    Iterator<IUndoRedoListener> iter = listeners.iterator();
    while (iter.hasNext()) {
      IUndoRedoListener listener = (IUndoRedoListener) iter.next();
      listener.redoDone();
    }
  }

  /**
   * Selected preview containers first have their menus hidden, then the previous snapshot is
   * returned as a new Model for the caller to install, while the history only moves its position.
   * Throws IllegalStateException if the model has no history or is already at its oldest kept
   * step, and ModelException if the snapshot cannot be read back.
   */
  public Model undo(SeeMeModel cme) throws ModelException, IllegalStateException {
    // hide the menus of selected preview containers
    for (Element e : cme.getModel().getAllSelectedElements()) {
      if (ElementTypes.isPreviewContainer(e)) {
        ((GeometricPreview)e.getGeometricComponent()).hideMenu();
      } // fi
    } // rof


    LOGGER.debug("+undo()" + cme);
    long t = -System.currentTimeMillis();

    if (ht.containsKey(cme)) {
      Model model = ((UndoRedoModels) ht.get(cme)).undo();
      fireUndoDone();
      updateButtons(cme);
      t += System.currentTimeMillis();
      LOGGER.debug("-undo() " + cme + ": " + (model == null ? "nix" : model.toString()) + " (took " + t + "ms)");
      return model;
    } else {
      // Disables both actions before throwing, since with no history there is nothing to undo or
      // redo.
      updateButtons(cme);

      throw new IllegalStateException("No Undo-Model found. Action should have been disabled.");
    }
  }

  /**
   * Mirror of undo, one step forward; redo is possible only after an undo with no new step added
   * since.
   */
  public Model redo(SeeMeModel cme) throws ModelException, IllegalStateException {
    // hide the menus of selected preview containers
    for (Element e : cme.getModel().getAllSelectedElements()) {
      if (ElementTypes.isPreviewContainer(e)) {
        ((GeometricPreview)e.getGeometricComponent()).hideMenu();
      } // fi
    } // rof

    LOGGER.debug("+redo()" + cme);

    if (ht.containsKey(cme)) {
      Model model = ((UndoRedoModels) ht.get(cme)).redo();
      fireRedoDone();
      updateButtons(cme);
      LOGGER.debug("-redo() " + cme + " : " + (model == null ? "nix" : model.toString()));
      return model;
    } else {
      updateButtons(cme);
      throw new IllegalStateException("No Redo-Model found. Action should have been disabled.");
    }
  }

  /**
   * Stores a snapshot only on a model's first focus, so focusing it again adds no duplicate step.
   */
  private void registerModel(SeeMeModel cme) {
    if (!ht.containsKey(cme)) {
      addUndoStep(cme);
    }
  }

  /**
   * Enables undo only past the first kept snapshot and redo only before the last; an action is
   * skipped if none is registered under its name.
   */
  private void updateButtons(SeeMeModel cme) {
    UndoRedoModels u = (UndoRedoModels) ht.get(cme);
    if (u == null) {
      // no history for this model: nothing to undo or redo
      if (getUndoAction() != null) {
        getUndoAction().setEnabled(false);
      }
      if (getRedoAction() != null) {
        getRedoAction().setEnabled(false);
      }
      return;
    }
    if (getUndoAction() != null) {
      getUndoAction().setEnabled(u.canUndo());
    }
    if (getRedoAction() != null) {
      getRedoAction().setEnabled(u.canRedo());
    }
    LOGGER.debug("undo:" + u.canUndo() + "; redo: " + u.canRedo());
  }

  /**
   * Byte size of the newest stored snapshot, or -1 when the model has no history or its history is
   * empty.
   */
  public long getModelSize(SeeMeModel cme) {
    UndoRedoModels undoRedoModels = ht.get(cme);
    if (undoRedoModels != null) {
      return undoRedoModels.getLatestModelSize();
    }
    return -1;
  }

  /**
   * Records a step for the given raw model unless presentation mode is active and the settings
   * turn off undo steps during it; in both cases the current model is then reported as changed.
   * Screen positions are stored before the snapshot is taken, and the raw model is mapped to its
   * SeeMeModel through the project manager.
   */
  public void createUndoStep(Model aModel) {
    if (!SeeMeFrame.isPresentationModeActive() ||
        !SeeMeContextFactory.getContext().getSeeMeSettings().getUndoStepsDeactivatedDuringPresentationMode()) {
      SeeMeContextFactory.getContext().getController().storeScreenPositions();
      SeeMeModel cme = SeeMeContextFactory.getContext().getSeeMeProjectManager().findModelByModel(aModel);
      SeeMeContextFactory.getContext().getUndoRedoManager().addUndoStep(cme);
    }
    SeeMeContextFactory.getContext().getSeeMeProjectManager().currentModelChanged();
  }
}
