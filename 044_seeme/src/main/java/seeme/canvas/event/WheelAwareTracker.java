package seeme.canvas.event;

/**
 * A tracker that handles the mouse wheel itself; the controller passes wheel events to it instead
 * of scrolling or zooming the canvas.
 */
public abstract class WheelAwareTracker extends Tracker
{
	/**
	 * Every subclass must implement mouseWheelMoved.
	 */
	protected WheelAwareTracker(Controller aController)
	{
		super(aController);
	}

	/**
	 * Invoked when the mouse wheel was rotated; the event's mouse event is a
	 * {@link java.awt.event.MouseWheelEvent}.
	 */
	public abstract void mouseWheelMoved(IDocMouseEvent e);
}
