/*
 * Dispatches model events to registered listeners, keeping both listener kinds in one
 * EventListenerList keyed by listener class. Each fire method takes a snapshot of the matching
 * listeners and calls them in turn. A Throwable from one listener is logged by processThrowable
 * and does not stop the others. init registers an internal focus listener that turns focus events
 * into changeCurrentModel calls, and focused replacements into internalModelChanged calls, on the
 * OpenedModelListListeners, so init must run before those translations happen.
 */
package seeme.gui.event;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;

/**
 * The default implementation of the EventCenter Service responsible for several
 * events as defined by IEventCenter.
 * <p>
 * Default-Implementierung des EventCenter-Services, welches für die Events des
 * Global Event Managers zuständig ist.
 */
public class DefaultEventCenter implements IEventCenter {

    private static final Logger LOGGER = Logger.getLogger(DefaultEventCenter.class);

    /**
     * One list holds both ModelFocusListener and OpenedModelListListener entries; the class passed
     * to add, remove and getListeners selects the kind.
     */
    private final EventListenerList itsListers = new EventListenerList();

    /**
     * Relays focus events to the opened-model listeners, so those listeners do not also need to
     * register as focus listeners.
     */
    private class ModelChangedTrigger_on_FocusChanges implements ModelFocusListener {

        public void modelFocused(final SeeMeModel model) {
            DefaultEventCenter.this.fireChangeCurrentModel(model);
        }

        /**
         * Only a replacement of the focused model is passed on; replacements with focussed false
         * are dropped here.
         */
        public void modelReplaced(final SeeMeModel cmeModel, final Model previous, final boolean focussed) {
            if (focussed) {
                DefaultEventCenter.this.fireInternalModelChanged(cmeModel, previous);
            }
        }

    }

    /**
     * Each call adds one more relay, and EventListenerList does not reject duplicates, so calling
     * init twice makes every focus event reach the opened-model listeners twice.
     */
    public void init() {
        this.addModelFocusListener(new ModelChangedTrigger_on_FocusChanges());
    }

    /**
     * {@inheritDoc}
     */
    public void addOpenedModelListListener(final OpenedModelListListener aOpenedModelListListener) {
        this.getListers().add(OpenedModelListListener.class, aOpenedModelListListener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeOpenedModelListListener(final OpenedModelListListener aOpenedModelListListener) {
        this.getListers().remove(OpenedModelListListener.class, aOpenedModelListListener);
    }

    public void addModelFocusListener(final ModelFocusListener listener) {
        this.getListers().add(ModelFocusListener.class, listener);
    }

    public void removeModelFocusListener(final ModelFocusListener listener) {
        this.getListers().remove(ModelFocusListener.class, listener);
    }

    /**
     * {@inheritDoc}
     */
    public void fireModelFocussed(final SeeMeModel model) {
        // model.getName() runs before the loop, so a null model throws NullPointerException before
        // any listener is notified; the same holds in every fire method.
        LOGGER.debug("triggering. model='" + model.getName() + "'");
        // getListeners returns a new array, so a listener that is added or removed during dispatch
        // does not change this loop.
        for (ModelFocusListener listener : this.getListers().getListeners(ModelFocusListener.class)) {
            try {
                // For the relay registered by init, this call dispatches fireChangeCurrentModel
                // inside this loop, before the remaining focus listeners run.
                listener.modelFocused(model);
            } catch (Throwable t) {
                // Throwable is caught, Errors included, so one failing listener cannot stop the
                // rest from being notified.
                this.processThrowable(listener, t);
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    public void fireModelReplaced(final SeeMeModel model, final Model old, final boolean focussed) {
        LOGGER.debug("triggering. model='" + model.getName() + "' focussed:" + focussed);
        for (ModelFocusListener listener : this.getListers().getListeners(ModelFocusListener.class)) {
            try {
                // The relay calls fireInternalModelChanged only when focussed is true.
                listener.modelReplaced(model, old, focussed);
            } catch (Throwable t) {
                this.processThrowable(listener, t);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void fireModelSaved(final SeeMeModel sm) {
        LOGGER.debug("triggering. model='" + sm.getName() + "'");
        for (OpenedModelListListener aOpenedModelListListener : this.getListers().getListeners(OpenedModelListListener.class)) {
            try {
                aOpenedModelListListener.modelSaved(sm);
            } catch (Throwable t) {
                this.processThrowable(aOpenedModelListListener, t);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void fireModelOpened(final SeeMeModel sm) {
        LOGGER.debug("triggering. model='" + sm.getName() + "'");
        for (OpenedModelListListener aOpenedModelListListener : this.getListers().getListeners(OpenedModelListListener.class)) {
            try {
                aOpenedModelListListener.modelOpened(sm);
            } catch (Throwable t) {
                this.processThrowable(aOpenedModelListListener, t);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void fireChangeCurrentModel(final SeeMeModel sm) {
        LOGGER.debug("triggering. model='" + sm.getName() + "'");
        // Apart from direct callers, these calls are also reached through the relay whenever a
        // model gets focus.
        for (OpenedModelListListener aOpenedModelListListener : this.getListers().getListeners(OpenedModelListListener.class)) {
            try {
                aOpenedModelListListener.changeCurrentModel(sm);
            } catch (Throwable t) {
                this.processThrowable(aOpenedModelListListener, t);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void fireInternalModelChanged(final SeeMeModel sm, final Model previous) {
        LOGGER.debug("triggering. model='" + sm.getName() + "'");
        for (OpenedModelListListener aOpenedModelListListener : this.getListers().getListeners(OpenedModelListListener.class)) {
            try {
                // Apart from direct callers, these calls are reached through the relay when the
                // focused model is replaced, with previous being the replaced Model.
                aOpenedModelListListener.internalModelChanged(sm, previous);
            } catch (Throwable t) {
                this.processThrowable(aOpenedModelListListener, t);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void fireModelClosed(final SeeMeModel sm) {
        LOGGER.debug("triggering. model='" + sm.getName() + "'");
        for (OpenedModelListListener aOpenedModelListListener : this.getListers().getListeners(OpenedModelListListener.class)) {
            try {
                aOpenedModelListListener.modelClosed(sm);
            } catch (Throwable t) {
                this.processThrowable(aOpenedModelListListener, t);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void firePrepareModelSave(final SeeMeModel sm) {
        LOGGER.debug("triggering. model='" + sm.getName() + "'");
        for (OpenedModelListListener aOpenedModelListListener : this.getListers().getListeners(OpenedModelListListener.class)) {
            try {
                // These calls run to the end even if a listener throws, so a failing listener does
                // not stop the save from going on.
                aOpenedModelListListener.prepareModelSave(sm);
            } catch (Throwable t) {
                this.processThrowable(aOpenedModelListListener, t);
            }
        }
    }

    /**
     * @param aListener listener that has caused the trouble.
     * @param aThrowable the trouble
     */
    protected void processThrowable(final EventListener aListener, final Throwable aThrowable) {
        // The throwable is logged twice, once as a warning and once with the listener as an error;
        // when it is null, the warning records "null" and the error gives only the listener.
        LOGGER.warn(aThrowable, aThrowable);
        if (aThrowable == null) {
            LOGGER.error("'" + aListener + "' hat einen Fehler verursacht.");
        } else {
            LOGGER.error("'" + aListener + "' hat einen Fehler verursacht. " + aThrowable.getMessage(), aThrowable);
        }
    }

    /**
     * This is the only access path to the listener list used inside the class.
     */
    private EventListenerList getListers() {
        return this.itsListers;
    }
}
