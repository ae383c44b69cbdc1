/*
 * Deactivates the current button set whenever the model is changed by deleting one or several
 * elements, or by an undo or redo. The listener registers itself with two sources: the focused
 * model's message controller and the context's undo/redo manager. When focus moves to another
 * model, or the model is replaced, both registrations move with it. Only the model last focused or
 * swapped in is watched.
 */
package tordalor.smartbuttons.listener;

import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.controller.message.DeleteElementMessage;
import seeme.controller.message.DeleteElementsMessage;
import seeme.gui.SeeMeModel;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.undoredo.IUndoRedoListener;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * 
 * Makes sure, that the current button set is deactivated if one modifies the model.
 * ( i.E. Undo-Redo, Delete, ...)
 *
 *
 */
public class DeleteListener implements SeeMeMessageListener, ModelFocusListener, IUndoRedoListener {

	/**
	 * The model whose message controller currently holds this listener. It is null until the first
	 * modelFocused call, which is why that method checks it before unregistering.
	 */
	Model model;
	
	/**
	 * Both single-element and multi-element delete messages deactivate the set; every other
	 * message is ignored.
	 */
	public void beforeMessage(IMessage message) {
		if((message instanceof DeleteElementMessage)||(message instanceof DeleteElementsMessage )){
			ButtonSet.deactivateCurrentButtonSet();
		}
	}

	public void onMessage(IMessage message) {

	}


	public void undoDone() {
		ButtonSet.deactivateCurrentButtonSet();
	}

	public void redoDone() {
		ButtonSet.deactivateCurrentButtonSet();
	}

	/**
	 * Registrations on the old model and on the undo/redo manager are removed before new ones are
	 * added. Without this, events from the previously focused model would still deactivate the
	 * set.
	 */
	public void modelFocused(SeeMeModel next) {
		if(model!= null){
			model.getMessageController().removeListener(this);
			SeeMeContextFactory.getContext().getUndoRedoManager().removeUndoRedoListener(this);
		}
		next.getModel().getMessageController().addListener(this);
		model = next.getModel();
		SeeMeContextFactory.getContext().getUndoRedoManager().addUndoRedoListener(this);
		
	}

	/**
	 * The undo/redo listener is removed before it is added again, and the message listener moves
	 * from the previous model to the replacement.
	 */
	public void modelReplaced(SeeMeModel cme, Model previous, boolean focussed) {
		SeeMeContextFactory.getContext().getUndoRedoManager().removeUndoRedoListener(this);
		previous.getMessageController().removeListener(this);
		cme.getModel().getMessageController().addListener(this);
		model = cme.getModel();
		SeeMeContextFactory.getContext().getUndoRedoManager().addUndoRedoListener(this);
	}
}
