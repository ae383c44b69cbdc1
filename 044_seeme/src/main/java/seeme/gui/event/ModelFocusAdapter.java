package seeme.gui.event;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

/**
 * Adapter for the interface {@link ModelFocusListener} which offers only
 * empty methods.
 */
public abstract class ModelFocusAdapter implements ModelFocusListener {

    /**
     * {@inheritDoc}
     */
    public void modelFocused(final SeeMeModel next) {
        // Nothing to do in adapter.
    }

    /**
     * {@inheritDoc}
     */
    public void modelReplaced(final SeeMeModel cme, final Model previous, final boolean focussed) {
        // Nothing to do in adapter.
    }
}
