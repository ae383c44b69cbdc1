package seeme.gui.event;

import java.util.EventListener;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

/**
 * Listener for the focus of the opened models: which model the editor shows, and when the
 * {@link Model} inside a {@link SeeMeModel} is replaced (e.g. by undo/redo).
 */
public interface ModelFocusListener extends EventListener {

    /**
     * Another model gained the focus.
     *
     * @param next the now focussed model
     */
    void modelFocused(SeeMeModel next);

    /**
     * The internal model of a {@link SeeMeModel} was replaced.
     *
     * @param cme the model whose internal model was replaced
     * @param previous the internal model before the replacement
     * @param focussed whether cme is the focussed model
     */
    void modelReplaced(SeeMeModel cme, Model previous, boolean focussed);
}
