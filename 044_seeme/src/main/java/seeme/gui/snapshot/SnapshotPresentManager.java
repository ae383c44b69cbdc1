/*
 * Enables the next and previous snapshot actions when a model is present and disables them when
 * none is. init registers one listener for focus changes and a FocusTracer wrapping a listener for
 * snapshot events, and both lead into setStateOfSeeMeActions. init dereferences the injected event
 * center, so injection must have happened first.
 */
package seeme.gui.snapshot;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeModel;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusListener;
import seeme.model.event.ModelEvent;
import seeme.model.event.SnapshotEvent;
import seeme.model.structure.Model;

public class SnapshotPresentManager {

  private static final Logger LOGGER = Logger
                                         .getLogger (SnapshotPresentManager.class);

  @Resource
  private IEventCenter        itsEventCenter;

  private class SnapUIAdjustments_on_FocusChanges implements ModelFocusListener {

    /**
     * A null model means nothing is focused, so both actions are disabled.
     */
    public void modelFocused (SeeMeModel model)
    {
      if (model != null)
        setStateOfSeeMeActions (model.getModel ());
      else
        setStateOfSeeMeActions (null);
    }

    public void modelReplaced (SeeMeModel model, Model old, boolean isFocussed)
    {

      // A replaced model changes the buttons only when it is the focused one.
      if (isFocussed)
        setStateOfSeeMeActions (model.getModel ());
    }
  }

  private class SnapUIAdjustments_on_ModelChanges implements
      FocusTracer.TracingModelChangeListener {

    public void modelChanged (ModelEvent event)
    {
      // Model events other than SnapshotEvent leave the actions untouched.
      if (event instanceof SnapshotEvent) {
        setStateOfSeeMeActions (event.getModel ());
      }
    }
  }

  /**
   * next and prev always get the same value. Each action is looked up by key on every call and
   * skipped when the lookup returns null.
   */
  private void setStateOfSeeMeActions (Model model)
  {
    boolean next;
    boolean prev;
    if (model == null) {
      next = false;
      prev = false;
      LOGGER.debug ("kein Modell => Snapshotbuttons disabled.");
    } else {
      next = true;
      prev = true;
    }

    if (getNextSnapAction () != null)
      getNextSnapAction ().setEnabled (next);
    if (getPreviousSnapAction () != null)
      getPreviousSnapAction ().setEnabled (prev);
  }

  public void init ()
  {
    ModelFocusListener focusL = new SnapUIAdjustments_on_FocusChanges ();
    itsEventCenter.addModelFocusListener (focusL);
    FocusTracer.TracingModelChangeListener modelL = new SnapUIAdjustments_on_ModelChanges ();
    // The second listener is not registered directly: it is wrapped in a FocusTracer, which is
    // then added as a focus listener.
    itsEventCenter.addModelFocusListener (new FocusTracer (modelL));
    // XXX: Muss ich dann noch aufraeumen?
  }

  private static SeeMeAction getNextSnapAction ()
  {
    return SeeMeActions.getSeeMeAction ("action.NextSnap");
  }

  private static SeeMeAction getPreviousSnapAction ()
  {
    return SeeMeActions.getSeeMeAction ("action.PrevSnap");
  }
}
