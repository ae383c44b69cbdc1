package seeme.gui.io;

import seeme.gui.SeeMeModel;

/**
 * Thrown when a model is to be closed that has unsaved changes.
 */
public class ModelDirty extends ProjectFault {

	private static final long serialVersionUID = -2291465361822870143L;

	private final SeeMeModel itsSeeMeModel;

	/**
	 * Carries no message; the model tells the catcher which one is dirty.
	 */
	public ModelDirty(final SeeMeModel aSeeMeModel) {
		this.itsSeeMeModel = aSeeMeModel;
	}

	/**
	 * @return the dirty model
	 */
	public SeeMeModel getModel() {
		return this.itsSeeMeModel;
	}
}
