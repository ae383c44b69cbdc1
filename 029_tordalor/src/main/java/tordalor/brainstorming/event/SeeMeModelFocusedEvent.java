package tordalor.brainstorming.event;

import seeme.gui.SeeMeModel;

/**
 * Event that indicates that a SeeMe! model was focused.
 * 
 */
public class SeeMeModelFocusedEvent {

    private final SeeMeModel model;

    /**
     * The focused model is stored as given.
     */
    public SeeMeModelFocusedEvent(SeeMeModel model) {
        this.model = model;
    }

    public SeeMeModel getModel() {
        return model;
    }
}
