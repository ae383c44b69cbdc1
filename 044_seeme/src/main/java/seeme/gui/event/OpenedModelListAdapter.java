package seeme.gui.event;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

/**
 * Adapter for the interface {@link OpenedModelListListener} which offers only
 * empty methods.
 */
public abstract class OpenedModelListAdapter implements OpenedModelListListener {

    /**
     * {@inheritDoc}
     */
    public void changeCurrentModel(final SeeMeModel aSeeMeModel) {
        // Nothing to do in adapter.
    }

    /**
     * {@inheritDoc}
     */
    public void internalModelChanged(final SeeMeModel aSeeMeModel, final Model previous) {
        // Nothing to do in adapter.
    }

    /**
     * {@inheritDoc}
     */
    public void modelOpened(final SeeMeModel aSeeMeModel) {
        // Nothing to do in adapter.
    }

    /**
     * {@inheritDoc}
     */
    public void modelSaved(final SeeMeModel aSeeMeModel) {
        // Nothing to do in adapter.
    }

    /**
     * {@inheritDoc}
     */
    public void modelClosed(final SeeMeModel aSeeMeModel) {
        // Nothing to do in adapter.
    }

    /**
     * {@inheritDoc}
     */
    public void prepareModelSave(final SeeMeModel aSeeMeModel) {
        // Nothing to do in adapter.

    }

}
