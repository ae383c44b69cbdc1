package seeme.canvas;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.Timer;

/**
 * Smooths the mouse positions of unsteady input devices (pens, touch tables): every position is
 * replaced by the mean of the last few positions of the same gesture. While a drag is running,
 * the last drag event is repeated periodically ("continuous drag"), so that trackers go on
 * working (e.g. auto-scrolling) while the pointer rests.
 */
public class MouseFilter
{
	/**
	 * Number of positions that are averaged.
	 */
	private static final int HISTORY_SIZE = 4;

	/**
	 * Delay between two repeated drag events in milliseconds.
	 */
	private static final int CONTINUOUS_DRAG_DELAY = 100;

	private final LinkedList<int[]> itsHistory = new LinkedList<int[]>();

	private Timer itsContinuousDragTimer;

	private MouseEvent itsLastDragEvent;

	/**
	 * Filters the position of the event.
	 * 
	 * @param e the original event
	 * @param aNewGesture true for the event that starts a gesture (press, click); the positions of
	 *            the previous gesture are then forgotten and the event is returned unchanged.
	 * @return an event with the smoothed position
	 */
	public MouseEvent filterEvent(MouseEvent e, boolean aNewGesture)
	{
		if (aNewGesture)
		{
			// A new gesture starts with one position, so its mean is the event's own position and
			// the event comes back unchanged.
			itsHistory.clear();
		}
		itsHistory.addLast(new int[] { e.getX(), e.getY() });
		// Keeps only the last HISTORY_SIZE positions.
		while (itsHistory.size() > HISTORY_SIZE)
		{
			itsHistory.removeFirst();
		}
		int sumX = 0;
		int sumY = 0;
		for (int[] p : itsHistory)
		{
			sumX += p[0];
			sumY += p[1];
		}
		// Example: x positions 10, 12, 13 and 15 sum to 50, and 50 / 4 = 12.5 rounds to 13.
		int x = Math.round((float) sumX / itsHistory.size());
		int y = Math.round((float) sumY / itsHistory.size());
		MouseEvent filtered = e;
		// A new event is made only when the position moved, otherwise the original is returned.
		if (x != e.getX() || y != e.getY())
		{
			filtered = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiersEx(), x, y,
				e.getClickCount(), e.isPopupTrigger(), e.getButton());
		}
		// Kept only while a continuous drag runs, so the timer repeats the newest smoothed
		// position.
		if (e.getID() == MouseEvent.MOUSE_DRAGGED && isContinuousDrag())
		{
			itsLastDragEvent = filtered;
		}
		return filtered;
	}

	/**
	 * Starts repeating the given drag event until {@link #stopContinuousDrag()}; later filtered drag
	 * events replace the repeated one.
	 * 
	 * @param e the drag event
	 * @param aLayerManager receives the repeated events
	 */
	public void startContinuousDrag(MouseEvent e, final LayerManager aLayerManager)
	{
		// Ends any earlier repetition, so only one timer sends drag events.
		stopContinuousDrag();
		itsLastDragEvent = e;
		itsContinuousDragTimer = new Timer(CONTINUOUS_DRAG_DELAY, new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					// Read once into a local, since stopContinuousDrag may set the field to null.
					MouseEvent last = itsLastDragEvent;
					if (last != null)
					{
						// Each repeat gets the current time but the same position.
						aLayerManager.mouseDragged(new MouseEvent((Component) last.getSource(), last.getID(), System
							.currentTimeMillis(), last.getModifiersEx(), last.getX(), last.getY(), last.getClickCount(),
							last.isPopupTrigger(), last.getButton()));
					}
				}
			});
		// The first repeat comes after one delay, not at once.
		itsContinuousDragTimer.setInitialDelay(CONTINUOUS_DRAG_DELAY);
		itsContinuousDragTimer.start();
	}

	public boolean isContinuousDrag()
	{
		return itsContinuousDragTimer != null;
	}

	public void stopContinuousDrag()
	{
		if (itsContinuousDragTimer != null)
		{
			itsContinuousDragTimer.stop();
			itsContinuousDragTimer = null;
		}
		itsLastDragEvent = null;
	}

	/**
	 * Stops the filter; it is not used afterwards.
	 */
	public void stop()
	{
		stopContinuousDrag();
		itsHistory.clear();
	}
}
