package seeme.gui.undoredo;

/**
 * Receives notifications from UndoRedoManager after each undo or redo.
 */
public interface IUndoRedoListener {

	/**
	 * This method is called after an undo operation
	 */
	void undoDone();
	
	/**
	 * This method is called after a redo operation
	 */
	
	void redoDone();
}
