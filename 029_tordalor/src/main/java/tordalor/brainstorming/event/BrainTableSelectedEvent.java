package tordalor.brainstorming.event;

import tordalor.brainstorming.IBrainTableController;

/**
 * Indicates that the {@link IBrainTableController} instance associated to this event
 * instance has been selected.
 * 
 */
public class BrainTableSelectedEvent {
	
	/**
	 * Set once at construction; the event only carries the selected controller.
	 */
	private final IBrainTableController brainTableController;
	
	/**
	 * Creates a new {@link BrainTableSelectedEvent} for a specified {@link IBrainTableController}.
	 * 
	 * @param brainTableController
	 *            The controller to associate to the event.
	 */
	public BrainTableSelectedEvent(IBrainTableController brainTableController) {
		this.brainTableController = brainTableController;
	}

	/**
	 * Retrieves the {@link IBrainTableController} associated with this event.
	 * 
	 * @return Returns the associated {@link IBrainTableController} instance.
	 */
	public IBrainTableController getBrainTableController() {
		return brainTableController;
	}
}
