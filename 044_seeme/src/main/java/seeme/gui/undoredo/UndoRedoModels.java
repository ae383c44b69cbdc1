/*
 * Holds up to MAX_MODELS serialized snapshots of one model in order, plus a position marking the
 * snapshot currently shown. Adding cuts off everything after the position and appends; undo and
 * redo move the position and deserialize the snapshot found there.
 */
package seeme.gui.undoredo;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.model.structure.Model;
import seeme.model.util.ModelException;

class UndoRedoModels {
	private static final Logger LOGGER = Logger.getLogger(UndoRedoModels.class);
	
	/**
	 * Shared by all histories, so each out-of-memory failure while serializing lowers the limit by
	 * one for every model from then on.
	 */
	private static int MAX_MODELS = 5; // retry with smaller size after OOME
	private Vector<byte[]> modelBytes = new Vector<byte[]>();
	/**
	 * Example: three adds leave position 2 over three entries; an undo returns entry 1 and leaves
	 * redo possible.
	 */
	private int position = -1; // nach add, points to last model, after undo() he will point to previous model, etc.

	UndoRedoModels() {
		LOGGER.debug("UndoRedoModels() ENDE");
	}

	/**
	 * Example with a limit of 5: after five adds position is 4; a sixth add sets it to 5, appends,
	 * then drops entry 0 so position ends at 4. After undoing to position 1 of five entries, an
	 * add sets position 2, removes entries 2 to 4 and appends the new one.
	 */
	protected void add(Model model) {
		LOGGER.debug("add(" + model.getName() + ") START");
		position++;

		while (modelBytes.size() > position) {
			LOGGER.debug("verwerfe überflüssiges.");
			modelBytes.remove(position); // drop the redo entries after the new position
		} // elihw
		modelBytes.trimToSize();

		boolean error = false;
		do {
			try {
				byte[] bytes = Toolbox.getBytes(model);
				modelBytes.add(bytes);
				
				error = false;
			} catch (OutOfMemoryError oome) {
				LOGGER.error(oome);
				error = true;
				MAX_MODELS--;
				
				LOGGER.debug("verwerfe weil nicht genug SP.");
				modelBytes.remove(0);
				modelBytes.trimToSize();

				position--;				
			}
		} while (error);

		while (modelBytes.size() > MAX_MODELS) {
			LOGGER.debug("verwerfe überfälliges.");
			modelBytes.remove(0);
			modelBytes.trimToSize();
			position--;
		} // elihw

		LOGGER.debug("position=" + position + "; size="+modelBytes.size());
		LOGGER.debug("add(" + model.getName() + ") ENDE");
	}

	/**
	 * Position 0 is the oldest kept snapshot, so at least two entries are needed before an undo is
	 * possible.
	 */
	protected boolean canUndo() {
		return (position > 0);
	}

	protected boolean canRedo() {
		return (position < modelBytes.size() - 1);
	}

	protected Model redo() throws ModelException{
		LOGGER.debug("redo START");
		Model model = null;
		if (canRedo()) {
			position++;
			try {
				model = (Model)Toolbox.getObject(modelBytes.get(position), Model.class);
			} catch(IOException e) {
				throw new ModelException(e);
			}
			LOGGER.debug("redo ENDE: returns "+(model == null ? "null" : model.toString()));
			return model;
		} else
			throw new IllegalStateException("Redeo nicht möglich.");
	}

	protected Model undo() throws ModelException {
		LOGGER.debug("undo START");
		Model model = null;
		if (canUndo()) {
			position--;
			try {
				model = (Model) Toolbox.getObject(modelBytes.get(position), Model.class);
			} catch (IOException e) {
				throw new ModelException(e);
			}
			LOGGER.debug("undo ENDE: returns "+(model == null ? "null" : model.toString()));
			return model;
		} else {
			throw new IllegalStateException("Undo nicht möglich.");
		}
	}

	/**
	 * Sum of the byte lengths of all stored snapshots.
	 */
	long getSize() {
		final Iterator<byte[]> iter = modelBytes.iterator();
		int ret = 0;
		while (iter.hasNext()) {
			final byte[] e = (byte[]) iter.next();
			ret += e.length;
		} // elihw
		return ret;
	}

	long getLatestModelSize() {
		// The last stored entry, which after an undo is not the one at position.
		return modelBytes.isEmpty() ? -1 : modelBytes.lastElement().length;
	}
}
