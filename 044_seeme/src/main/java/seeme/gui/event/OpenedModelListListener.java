package seeme.gui.event;

import java.util.EventListener;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

/**
 * Listener for the list of opened models, informed by the {@link IEventCenter} when a model is
 * opened, saved, closed or becomes the current one.
 *
 * @see OpenedModelListAdapter
 */
public interface OpenedModelListListener extends EventListener {

    /**
     * The current model has changed.
     *
     * @param aSeeMeModel the new current model
     */
    void changeCurrentModel(SeeMeModel aSeeMeModel);

    /**
     * The internal model of the current model was replaced.
     *
     * @param aSeeMeModel the relating model
     * @param previous the internal model before
     */
    void internalModelChanged(SeeMeModel aSeeMeModel, Model previous);

    /**
     * @param aSeeMeModel the model which was opened
     */
    void modelOpened(SeeMeModel aSeeMeModel);

    /**
     * @param aSeeMeModel the model which was saved
     */
    void modelSaved(SeeMeModel aSeeMeModel);

    /**
     * @param aSeeMeModel the model which was closed
     */
    void modelClosed(SeeMeModel aSeeMeModel);

    /**
     * @param aSeeMeModel the model which is about to be saved
     */
    void prepareModelSave(SeeMeModel aSeeMeModel);
}
