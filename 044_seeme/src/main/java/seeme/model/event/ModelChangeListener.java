package seeme.model.event;

import java.util.EventListener;

/**
 * Listener for the changes of a model.
 */
public interface ModelChangeListener extends EventListener
{
	/**
	 * The event's affects methods tell a repaint-only change from one that is saved.
	 */
	void modelChanged(ModelEvent aEvent);
}
