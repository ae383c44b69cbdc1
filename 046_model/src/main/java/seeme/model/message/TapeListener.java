package seeme.model.message;

import java.util.EventListener;

/**
 * a listener notified about added, removed or changed index intervals of a tape.
 */
public interface TapeListener extends EventListener{
	/**
	 * Both indices are passed through to the listener unchanged; whether endIndex is inclusive is
	 * left to the code that fires the event.
	 */
	public void onIntervalAdded(int startIndex, int endIndex); 
	public void onIntervalRemoved(int startIndex, int endIndex); 
	public void onIntervalChanged(int startIndex, int endIndex);
}
