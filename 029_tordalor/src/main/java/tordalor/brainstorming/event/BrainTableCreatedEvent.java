package tordalor.brainstorming.event;

import tordalor.brainstorming.IBrainTableController;

/**
 * Event class used to signify the creation of a new brain table.
 * 
 */
public class BrainTableCreatedEvent {
    
    /**
     * The controller is fixed at construction and cannot be replaced afterwards.
     */
    private final IBrainTableController controller; 
    
    /**
     * Creates a new {@code BrainTableCreatedEvent} instance.
     * 
     * @param controller The controller associated to the newly created brain table.
     */
    public BrainTableCreatedEvent(IBrainTableController controller) {
        this.controller = controller;
        
    }

    /**
     * @return Returns the {@link IBrainTableController} associated to the creted table.
     */
    public IBrainTableController getController() {
        return controller;
    }
}
