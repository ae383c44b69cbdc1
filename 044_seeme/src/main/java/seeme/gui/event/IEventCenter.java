package seeme.gui.event;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

/**
 * This interface describes the event center of SeeME-IO. It provides basic
 * events appearing in context to opening and handling models to components
 * belonging to SeeME-IO. Therefore the following types of event listeners may
 * be registered: {@link ModelFocusListener} and {@link OpenedModelListListener}.
 * <p>
 * Interface der Event-Center, welche bestimmte Ereignisse wie das Öffnen eines
 * Modells oder ein geändertes Modell bestimmter SeeME-IO-Komponenten mitteilt.
 * Hierfür können Listener des Typs {@link ModelFocusListener} und
 * {@link OpenedModelListListener} registriert werden.
 */
public interface IEventCenter {

    /**
     *
     * @param aOpenedModelListListener the listener which needs to be added
     */
    void addOpenedModelListListener(final OpenedModelListListener aOpenedModelListListener);

    /**
     *
     * @param aOpenedModelListListener the listener which needs to be removed.
     */
    void removeOpenedModelListListener(final OpenedModelListListener aOpenedModelListListener);

    /**
     * @param listener
     *            the listener which needs to be added.
     */
    void addModelFocusListener(final ModelFocusListener listener);

    /**
     * @param listener
     *            the listener which needs to be removed.
     */
    void removeModelFocusListener(final ModelFocusListener listener);

    /**
     * this method is used by the event-center to distribute the fact that a
     * model has been focussed now.
     *
     * @param model
     *            the model that has been selected.
     */
    void fireModelFocussed(final SeeMeModel model);

    /**
     * this method is used by the event-center to distribute the fact that a
     * model has been replaced by another model.
     *
     * @param model
     *            the model that has been selected.
     * @param old
     *            the old model
     * @param focussed
     *            whether the model is currently focussed.
     */
    void fireModelReplaced(final SeeMeModel model, final Model old, final boolean focussed);

    /**
     * This will be invoked if a
     * {@link seeme.io.SeeMeIOController} has saved a given
     * {@link SeeMeModel} in the
     * {@link seeme.io.AbstractModelLnkManager}.
     *
     * @param aSeeMeModel Feuert es ab, wenn ein Modell abgespeichert wurde.
     */
    void fireModelSaved(final SeeMeModel aSeeMeModel);

    /**
     * This will be invoked if a
     * {@link seeme.io.SeeMeIOController} has opened a given
     * {@link SeeMeModel}.
     *
     * @param aSeeMeModel Feuert es ab, wenn ein Modell geöffnet wurde.
     */
    void fireModelOpened(final SeeMeModel aSeeMeModel);

    /**
     * This will be invoked if the current focussed
     * {@link OpenedModelListPrototypesComponent} has changed its current selected
     * {@link SeeMeModel}.
     *
     * @param aSeeMeModel Feuert es ab, wenn das Modell, welches das focussierte Fenster
     * geändert hat ([X] = focussed).
     */
    void fireChangeCurrentModel(final SeeMeModel aSeeMeModel);

    /**
     * This will be invoked if the current focussed
     * {@link SeeMeModel} has internally changed.
     *
     * @param aSeeMeModel
     *            the relating model
     * @param previous
     *            stand for the previous
     */
    void fireInternalModelChanged(final SeeMeModel aSeeMeModel, final Model previous);

    /**
     * This will be invoked if a
     * {@link seeme.io.SeeMeIOController}
     * has closed a given {@link SeeMeModel}.
     *
     * @param aSeeMeModel Feuert es ab, wenn ein Modell geschlossen wurde.
     */
    void fireModelClosed(final SeeMeModel aSeeMeModel);

    /**
     * This will be invoked if a
     * {@link seeme.io.SeeMeIOController}
     * tries to save a given {@link SeeMeModel}.
     *
     * @param aSeeMeModel Feuert es ab, wenn ein Modell gespeichert wird.
     */
    void firePrepareModelSave(final SeeMeModel aSeeMeModel);

}
