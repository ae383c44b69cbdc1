/*
 * Clears the indication layer held by Indication whenever a single or multiple element delete is
 * about to be processed, and after each undo or redo. The listener follows the focused model: it
 * unregisters from the old model's message controller and the shared undo/redo manager, then
 * registers with the new ones. Clearing is skipped while no layer exists.
 */
package tordalor.Indication.listener;

import plugins.Indication;

import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.controller.message.DeleteElementMessage;
import seeme.controller.message.DeleteElementsMessage;
import seeme.gui.SeeMeModel;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.undoredo.IUndoRedoListener;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class DeleteListener implements SeeMeMessageListener, ModelFocusListener, IUndoRedoListener {
    /**
     * Model whose message controller currently holds this listener; null until the first focus.
     */
    Model model;

    @Override
    public void beforeMessage(IMessage message) {
        if (message instanceof DeleteElementMessage || message instanceof DeleteElementsMessage) {
            // The layer is cleared before the delete runs.
            if (Indication.getIndicationLayer() != null) {
                Indication.getIndicationLayer().clear();
            }
        }
    }

    @Override
    public void onMessage(IMessage message) {

    }

    @Override
    public void undoDone() {
        if (Indication.getIndicationLayer() != null) {
            Indication.getIndicationLayer().clear();
        }
    }

    @Override
    public void redoDone() {
        if (Indication.getIndicationLayer() != null) {
            Indication.getIndicationLayer().clear();
        }
    }


    @Override
    public void modelFocused(SeeMeModel next) {
        // Removing before adding keeps one registration with the undo/redo manager; on first focus
        // nothing is removed.
        if (model != null) {
            model.getMessageController().removeListener(this);
            SeeMeContextFactory.getContext().getUndoRedoManager().removeUndoRedoListener(this);
        }
        next.getModel().getMessageController().addListener(this);
        model = next.getModel();
        SeeMeContextFactory.getContext().getUndoRedoManager().addUndoRedoListener(this);

    }

    @Override
    public void modelReplaced(SeeMeModel cme, Model previous, boolean focussed) {
        SeeMeContextFactory.getContext().getUndoRedoManager().removeUndoRedoListener(this);
        // Uses the previous argument rather than the field, so previous must be non-null.
        previous.getMessageController().removeListener(this);
        cme.getModel().getMessageController().addListener(this);
        model = cme.getModel();
        SeeMeContextFactory.getContext().getUndoRedoManager().addUndoRedoListener(this);
    }
}
