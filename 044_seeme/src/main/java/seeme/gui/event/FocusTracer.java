package seeme.gui.event;

import seeme.gui.SeeMeModel;
import seeme.model.event.JustRepaintEvent;
import seeme.model.event.ModelChangeListener;
import seeme.model.structure.Model;

/**
 * Keeps one {@link TracingModelChangeListener} registered at the model that has the focus: when
 * another model is focussed, or the focussed model's internal model is replaced, the listener is
 * moved from the old model to the new one and told once about the new model, so that UI states
 * follow the focussed model.
 */
public class FocusTracer implements ModelFocusListener {

    /**
     * A model change listener that is moved along with the focus by a {@link FocusTracer}.
     */
    public interface TracingModelChangeListener extends ModelChangeListener {
    }

    private final TracingModelChangeListener itsListener;

    private SeeMeModel itsTracedModel;

    /** the internal model the listener is registered at */
    private Model itsListenedModel;

    public FocusTracer(TracingModelChangeListener aListener) {
        itsListener = aListener;
    }

    /**
     * @return the focussed model that is traced, null before the first focus event
     */
    public SeeMeModel getTracedModel() {
        return itsTracedModel;
    }

    public void modelFocused(SeeMeModel next) {
        itsTracedModel = next;
        // A null focus leaves the listener registered at no model.
        listenTo(next == null ? null : next.getModel());
    }

    public void modelReplaced(SeeMeModel cme, Model previous, boolean focussed) {
        // A replacement in a model without the focus is ignored, and the listener stays where it
        // is.
        if (focussed) {
            itsTracedModel = cme;
            // listenTo removes the listener from the internal model it was registered at, which is
            // the one just replaced.
            listenTo(cme.getModel());
        }
    }

    /**
     * Unregisters the listener from the traced model; the tracer keeps no model afterwards.
     */
    public void release() {
        // Safe to call again: a second call finds no listened model.
        if (itsListenedModel != null) {
            itsListenedModel.removeChangeListener(itsListener);
        }
        itsListenedModel = null;
        itsTracedModel = null;
    }

    private void listenTo(Model model) {
        // The old model loses the listener before the new one gains it.
        if (itsListenedModel != null && itsListenedModel != model) {
            itsListenedModel.removeChangeListener(itsListener);
        }
        itsListenedModel = model;
        if (model != null) {
            model.addChangeListener(itsListener);
            // The new model has not changed, but the listener adjusts to it: a repaint-only event
            // does not mark it dirty.
            itsListener.modelChanged(new JustRepaintEvent(model));
        }
    }
}
