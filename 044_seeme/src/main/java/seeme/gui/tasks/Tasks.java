/*
 * The application's commands as small ITask classes, each doing its work in execute and ignoring
 * the context argument. Collaborators such as the project manager, canvas, undo manager and
 * copy-paste manager arrive through @Resource fields, so a task must be injected before execute
 * runs. Model-editing tasks extend BaseTask to reach the current model. File commands extend
 * IOTask and forward to the IO controller, while the zoom, grid, help and update tasks use only
 * their own resource.
 */
package seeme.gui.tasks;

import java.awt.geom.Point2D;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.canvas.Canvas;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.MainView;
import seeme.canvas.event.Controller;
import seeme.canvas.event.GridController;
import seeme.canvas.renderer.AlignmentHelper;
import seeme.commons.io.update.IUpdateManager;
import seeme.commons.message.IMessage;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.IElementCreationMessage;
import seeme.gui.IOController;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.copypaste.CopyPasteManager;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.help.IHelpManager;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.util.ModelException;
import seeme.system.SeeMeContextFactory;

/**
 * All the tasks of the application.
 */
public class Tasks {

  public static class UnDoTask extends BaseTask {

    private static final Logger LOGGER   = Logger.getLogger (UnDoTask.class);

    @Resource
    private UndoRedoManager     itsUndoRedoManager;

    @Resource (name = "view")
    private Canvas            view;

    public void execute (ITaskContext ignored)
    {
      try {

        // Centre and zoom are read before the model is replaced and written back after it, so the
        // visible area and zoom after undo match those before it.
        Point2D.Double aoViewCenter = view.getViewCenter ();
        double aoOldZoomValue = view.getZoom ();

        Model undoneModel = itsUndoRedoManager
            .undo (itsProjectManager.getCurrentModel ());
        itsProjectManager.replaceModelInCurrentModel (undoneModel);

        view.setViewCenter (aoViewCenter);
        view.setZoom (aoOldZoomValue);

      } catch (ModelException me) {
        // A ModelException or IllegalStateException from undo or replacement is only logged at
        // debug level. The command then ends without rethrowing, and the view restore is skipped.
        LOGGER.debug (me, me);
      } catch (IllegalStateException ise) {
        LOGGER.debug (ise, ise);
      }
    }

  }

  public static class CopyTask extends BaseTask {

    @Resource
    private CopyPasteManager itsCopyPasteManager;

    public void execute (ITaskContext ignored)
    {
      itsCopyPasteManager.copy (getCurrentModel ());
    }

  }

  public static class CutTask extends BaseTask {

    @Resource
    private CopyPasteManager itsCopyPasteManager;

    public void execute (ITaskContext ignored)
    {
      // Unlike paste and duplicate, copy and cut here neither notify the project manager nor
      // repaint.
      itsCopyPasteManager.cut (getCurrentModel ());
    }

  }

  public static class PasteTask extends BaseTask {

    @Resource
    private CopyPasteManager itsCopyPasteManager;

    @Resource (name = "view")
    private Canvas            view;

    public void execute (ITaskContext ignored)
    {
      // When getMousePosition returns null, the paste lands at the view centre. Otherwise the
      // mouse position is divided by the zoom. Example: mouse (200, 100) at zoom 2 gives (100,
      // 50).
      double x, y;
      Canvas focusedView = view;
      if (focusedView.getMousePosition () == null) {
        x = focusedView.getViewCenter ().getX ();
        y = focusedView.getViewCenter ().getY ();
        
      } else {
        // mouse position is in screen coordinates, scale it back by the zoom
        x = focusedView.getMousePosition ().getX () /
            focusedView.getTransformation ().getZoom ();
        y = focusedView.getMousePosition ().getY () /
            focusedView.getTransformation ().getZoom ();
      }

      itsCopyPasteManager.paste (getCurrentModel (), x, y);
      // The project manager is told of the change only after the paste has altered the model, and
      // the repaint comes last.
      itsProjectManager.currentModelChanged ();
      getCurrentModel ().repaint ();
    }

  }

  /**
   * Shared base giving tasks the injected project manager.
   */
  static abstract class BaseTask implements ITask {

    @Resource
    protected SeeMeProjectManager itsProjectManager;

    abstract public void execute (ITaskContext aoContext);

    /**
     * Goes through the project manager on every call, so a task acts on whichever model is current
     * when it runs.
     */
    protected Model getCurrentModel ()
    {
      return itsProjectManager.getCurrentModel ().getModel ();
    }

  }

  public static class DuplicateTask extends BaseTask {

    @Resource
    private CopyPasteManager itsCopyPasteManager;

    @Resource (name = "view")
    private Canvas            view;

    public void execute (ITaskContext ignored)
    {
      double x, y;
      Canvas focusedView = view;
      // Same placement rule as PasteTask: view centre without a mouse position, otherwise mouse
      // coordinates divided by the zoom.
      if (focusedView.getMousePosition () == null) {
        x = focusedView.getViewCenter ().getX ();
        y = focusedView.getViewCenter ().getY ();
      } else {
        x = focusedView.getMousePosition ().getX () /
            focusedView.getTransformation ().getZoom ();
        y = focusedView.getMousePosition ().getY () /
            focusedView.getTransformation ().getZoom ();
      }
      itsCopyPasteManager.duplicate (getCurrentModel (), x, y);
      itsProjectManager.currentModelChanged ();
      getCurrentModel ().repaint ();
    }

  }

  public static class TextTask extends BaseTask {

    public void execute (ITaskContext ignored)
    {
      IElementCreationMessage message = getCurrentModel ().getMessageFactory()
          .createCreateFreeTextMessageWithAlignment (getCurrentModel ().getCanvasConnector (),
              SeeMeResourceGrabber.getText ("attributeDialog.newFreetext"),
              getCurrentModel ().getView (MainView.class).getViewCenter ().getX (),
              getCurrentModel ().getView (MainView.class).getViewCenter ().getY (),
              0, null);
      // The message is marked not to be recorded before it is processed. Its created element is
      // cast to TextContainer for the in-place editor, so the factory must return a text element.
      message.setShallBeRecorded (false);
      getCurrentModel ().getMessageController ().process (message);

      InPlaceEditor.createInPlaceEditorForNewElement ((TextContainer) message.getCreatedElement ());
    }

  }

  public static class NextSnapTask extends BaseTask {

    public void execute (ITaskContext ignored)
    {
      IMessage message = getCurrentModel ().getMessageFactory()
          .createShowNextSnapshotMessage ();
      // The undo step is created after the snapshot message is processed, so it captures the model
      // showing the new snapshot.
      getCurrentModel ().getMessageController ().process (message);
      SeeMeContextFactory.getContext ().getUndoRedoManager ()
          .createUndoStep (getCurrentModel ());
    }
  }

  public static class PrevSnapTask extends BaseTask {

    public void execute (ITaskContext ignored)
    {
      IMessage message = getCurrentModel ().getMessageFactory()
          .createShowPreviousSnapshotMessage ();
      // Same order as NextSnapTask: switch to the snapshot first, then record the undo step.
      getCurrentModel ().getMessageController ().process (message);
      SeeMeContextFactory.getContext ().getUndoRedoManager ()
          .createUndoStep (getCurrentModel ());
    }
  }

  public static class AlignTask extends BaseTask {

    /**
     * Alignment mode set through setAlign and passed unchanged to AlignmentHelper; it is null
     * until set.
     */
    protected String itsAlign;

    public void setAlign (String aAlign)
    {
      itsAlign = aAlign;
    }

    public void execute (ITaskContext ignored)
    {
      // A lone entity sitting on a relation is left alone, and an empty selection does nothing.
      // Any other selection is aligned, followed by a model-changed event.
      List<Element> selectedElements = getCurrentModel ().getAllSelectedElements ();
      // alignment of elements on relation
      // must contain only entities or dividers
      if ((selectedElements.size () == 1)
          && (ElementTypes.isEntityOnRelation (selectedElements.get (0))))
        return;
      else if (selectedElements.size () > 0) {
        // entities and dividers are allowed
        AlignmentHelper.alignElements (selectedElements, itsAlign);
        getCurrentModel ().fireModelChanged ();
      }
    }
  }

  public static class RefreshTask extends BaseTask {

    @Resource
    private Controller itsController;

    public Controller getController ()
    {
      return itsController;
    }

    public void execute (ITaskContext ignored)
    {
      // The controller's current action is set before the selected divider and element are
      // connected.
      getController ().setCurrentAction ((short) 3);
      getCurrentModel ().connectSelectedDividerAndElement ();
    }

  }

  public static class CommentTask extends BaseTask {

    public void execute (ITaskContext ignored)
    {
      // Only the first selected element gets a comment, and segment lines and waypoints get none.
      // The comment goes 30 units up and left of the element. Example: an element at (100, 80)
      // gives (70, 50).
      List<Element> sel = getCurrentModel ().getAllSelectedElements ();
      if (!sel.isEmpty ()) {
        Element el = sel.get (0);
        if (ElementTypes.isSegmentLine (el) || ElementTypes.isWayPoint (el))
          return;
        String newComment = SeeMeResourceGrabber.getText ("attributeDialog.newComment");
        IElementCreationMessage message = getCurrentModel ().getMessageFactory()
            .createCreateNewCommentMessageWithAlignment (el, newComment,
                el.getX () - 30, el.getY () - 30, 0, null);
        message.setShallBeRecorded (false);
        // Processed by the controller of the element's own model, then opened in the in-place
        // editor like new free text.
        el.getModel ().getMessageController ().process (message);
        InPlaceEditor.createInPlaceEditorForNewElement ((TextContainer) message.getCreatedElement ());
      }
    }

  }

  public static class ReDoTask extends BaseTask {

    private static final Logger LOGGER = Logger.getLogger (ReDoTask.class);

    @Resource
    private UndoRedoManager     itsUndoRedoManager;

    @Resource (name = "view")
    private Canvas            view;

    public void execute (ITaskContext ignored)
    {
      try {
        // Mirrors UnDoTask: centre and zoom are kept across redo, and the same two exceptions are
        // only logged.
        Point2D.Double aoViewCenter = view.getViewCenter ();
        double aoOldZoomValue = view.getZoom ();

        Model redoneModel = itsUndoRedoManager
            .redo (itsProjectManager.getCurrentModel ());
        itsProjectManager.replaceModelInCurrentModel (redoneModel);

        view.setViewCenter (aoViewCenter);
        view.setZoom (aoOldZoomValue);

      } catch (ModelException me) {
        LOGGER.debug (me, me);
      } catch (IllegalStateException ise) {
        LOGGER.debug (ise, ise);
      }
    }

  }

  public static class ZoomInTask implements ITask {

    @Resource (name = "seeMeFrame")
    private SeeMeFrame         seeMeFrame;

    public void execute (ITaskContext ignored)
    {
      // Each call adds .05. Example: 1.0 becomes 1.05. No bound is applied in this code; any limit
      // rests with setZoom.
      final double z = seeMeFrame.getZoom () + .05;
      seeMeFrame.setZoom (z);
    }

  }

  public static class ZoomOutTask implements ITask {

    @Resource (name = "seeMeFrame")
    private SeeMeFrame         seeMeFrame;

    public void execute (ITaskContext ignored)
    {
      // Each call subtracts .05. This code applies no lower bound; any limit rests with setZoom.
      final double z = seeMeFrame.getZoom () - .05;
      seeMeFrame.setZoom (z);
    }

  }

  public static class GridInTask implements ITask {

    @Resource
    private GridController    itsGridController;

    public void execute (ITaskContext ignored)
    {
      // Grid size steps by one per call, and GridOutTask steps down by one. Any range checks
      // belong to GridController.
      final int grid = itsGridController.getGrid () + 1;
      itsGridController.setGrid (grid);
    }

  }

  public static class GridOutTask implements ITask {

    @Resource
    private GridController    itsGridController;

    public void execute (ITaskContext ignored)
    {
      final int grid = itsGridController.getGrid () - 1;
      itsGridController.setGrid (grid);
    }

  }

  public static class GridColorUpTask implements ITask {

    @Resource
    private GridController    itsGridController;

    public void execute (ITaskContext ignored)
    {
      // Grid colour percentage moves by one per call, up here and down in GridColorDownTask.
      final int grid = itsGridController.getGridColorPercent () + 1;
      itsGridController.setGridColorPercent (grid);
    }

  }

  public static class GridColorDownTask implements ITask {

    @Resource
    private GridController    itsGridController;

    public void execute (ITaskContext ignored)
    {
      final int grid = itsGridController.getGridColorPercent () - 1;
      itsGridController.setGridColorPercent (grid);
    }

  }

  public static class HelpTask implements ITask {

    @Resource (name = "seeMeFrame")
    private SeeMeFrame         seeMeFrame;

    @Resource
    private IHelpManager       itsHelpManager;

    private String             itsDefaultTopic;

    public void setDefaultTopic (String aDefaultTopic)
    {
      itsDefaultTopic = aDefaultTopic;
    }

    public void execute (ITaskContext ignored)
    {
      // The default topic is passed on unchanged and is null if setDefaultTopic was never called.
      itsHelpManager.showHelp (seeMeFrame.getFrame (), itsDefaultTopic);
    }

  }

  public static class UpdateTask implements ITask {

    @Resource
    private IUpdateManager    itsUpdateManager;

    public void execute (ITaskContext ignored)
    {
      itsUpdateManager.checkForUpdate ();
    }

  }

  public static abstract class IOTask extends BaseTask {

    /**
     * The IO controller to which every file command forwards. It is separate from the canvas
     * Controller used by RefreshTask.
     */
    @Resource
    protected IOController itsController;

    abstract public void execute (ITaskContext aoContext);

  }

  public static class OpenTask extends IOTask {

    public void execute (ITaskContext ignored)
    {
      itsController.performOpen ();
    }

  }

  public static class SaveAllTask extends IOTask {

    public void execute (ITaskContext ignored)
    {
      itsController.performSaveAll ();
    }

  }

  public static class CloseTask extends IOTask {

    public void execute (ITaskContext ignored)
    {
      itsController.performClose ();
    }

  }

  public static class SaveTask extends IOTask {

    public void execute (ITaskContext ignored)
    {
      itsController.performSave ();
    }

  }

  public static class SaveNowTask extends IOTask {

    public void execute (ITaskContext ignored)
    {
      itsController.performSaveNow ();
    }

  }

  public static class ExportTask extends IOTask {

    public void execute (ITaskContext ignored)
    {
      // Like the other IOTask subclasses, it delegates entirely to the IO controller.
      itsController.performExport ();
    }
  }

}
