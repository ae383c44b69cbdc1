/*
 * Receives SeeMe model events on behalf of the Google EventBus side. A container injects the bus
 * and the event center, init registers the object as an opened-model-list listener, and close
 * unregisters it. Every callback body is empty, so receiving a callback has no effect.
 */
package tordalor.brainstorming.impl.event;

import com.google.common.eventbus.EventBus;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import seeme.gui.SeeMeModel;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.event.OpenedModelListListener;
import seeme.model.structure.Model;

/**
 * Adapter für SeeMe-Events auf den Google-EventBus
 */
public class SeeMeMessageToEventBusDispatcher implements ModelFocusListener, OpenedModelListListener {


    @Resource
    private EventBus eventBus;

    @Resource
    private IEventCenter eventCenter;

    /**
     * Runs after field injection, so eventCenter is already set when init registers.
     */
    @PostConstruct
    public void init() {
        eventCenter.addOpenedModelListListener(this);
    }

    /**
     * Mirrors init so the event center drops its reference to this object when the container
     * destroys it.
     */
    @PreDestroy
    public void close() {
        eventCenter.removeOpenedModelListListener(this);
    }

    @Override
    public void modelFocused(SeeMeModel next) {
    }

    @Override
    public void modelReplaced(SeeMeModel theSeeMeModelWithChangedInternalModel, Model previousModel, boolean isFocussed) {
    }

    @Override
    public void changeCurrentModel(SeeMeModel aSeeMeModel) {
    }

    @Override
    public void internalModelChanged(SeeMeModel aSeeMeModel, Model previousModel) {
    }

    @Override
    public void modelOpened(SeeMeModel aSeeMeModel) {
    }

    @Override
    public void modelSaved(SeeMeModel aSeeMeModel) {
    }

    @Override
    public void modelClosed(SeeMeModel aSeeMeModel) {
    }

    @Override
    public void prepareModelSave(SeeMeModel aSeeMeModel) {
    }



}
