package seeme.model.event;

import java.util.EventObject;

import seeme.model.structure.Model;

/**
 * Tells the listeners of a model that it changed. A plain model event stands for any change: it
 * has to be repainted and saved. Subclasses narrow down what the change affects.
 */
public class ModelEvent extends EventObject
{
	private static final long serialVersionUID = -3281404896233505148L;

	public ModelEvent(Model aModel)
	{
		super(aModel);
	}

	/**
	 * The model that changed.
	 */
	public Model getModel()
	{
		// The cast holds because every constructor takes a Model as the source.
		return (Model) getSource();
	}

	/**
	 * True if the views of the model have to be repainted.
	 */
	public boolean affectsPresentation()
	{
		return true;
	}

	/**
	 * True if the change alters what is saved, so that the model becomes dirty.
	 */
	public boolean affectsPersistence()
	{
		// Subclasses return false for changes that are drawn but not saved, such as the selection.
		return true;
	}
}
