/*
 * Keeps the navigator inspector in step with the open model. It listens to the application's
 * message controller and to the message controller of the model it tracks. It re-fits the overview
 * whenever a recorded message arrives. When the tracked model or its internal model changes, it
 * moves its listener to the new model and hands that model to the inspector. Other model-list
 * events are ignored.
 */
package tordalor.navigator;

import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.gui.SeeMeModel;
import seeme.gui.event.OpenedModelListListener;
import seeme.model.structure.Model;

public class NavigatorController implements OpenedModelListListener, SeeMeMessageListener {
    NavigatorInspector inspector;
    SeeMeModel currentModel;

    public NavigatorController(NavigatorInspector inspector) {
        super();
        this.inspector = inspector;
    }

    /**
     * On the first call currentModel is null, so nothing is removed. Later calls unregister from
     * the previous model first, so only one model's messages reach this controller. sm must not be
     * null.
     */
    public void changeCurrentModel(SeeMeModel sm) {
        if (currentModel != null) {
            currentModel.getModel().getMessageController().removeListener(this);
        }
        currentModel = sm;
        currentModel.getModel().getMessageController().addListener(this);

        inspector.setModel(sm.getModel());
        inspector.fitModelInView();
    }

    @Override
    public void internalModelChanged(SeeMeModel seeMeModel, Model formerInternalModel) {
        // Both models must be non-null, since each is dereferenced.
        formerInternalModel.getMessageController().removeListener(this);
        seeMeModel.getModel().getMessageController().addListener(this);
        inspector.setModel(seeMeModel.getModel());
    }

    @Override
    public void modelClosed(final SeeMeModel sm) {
        // nothing to do
    }

    @Override
    public void modelOpened(SeeMeModel sm) {
        // nothing to do
    }

    @Override
    public void modelSaved(SeeMeModel sm) {
        // nothing to do
    }

    @Override
    public void prepareModelSave(SeeMeModel sm) {
        // nothing to do

    }

    @Override
    public void beforeMessage(IMessage message) {
        // nothing to do

    }

    @Override
    public void onMessage(IMessage message) {
        // Only messages flagged to be recorded cause a refit. All others are ignored.
        if (message.shallBeRecorded()) {
            inspector.fitModelInView();
        }
    }
}
