package seeme.canvas.event;

import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

/**
 * Moves the view while the mouse is dragged with Alt and Ctrl pressed; the controller keeps this
 * tracker beside the current tool, which stays active.
 */
class DragTracker extends Tracker
{
	private static final Logger LOGGER = Logger.getLogger(DragTracker.class);

	/**
	 * The point (document coordinates) where the drag step started; null while no drag is running.
	 */
	private Point2D.Double lastPoint;

	DragTracker(Controller aController)
	{
		super(aController);
		LOGGER.debug("created.");
	}

	@Override
	public void mousePressed(IDocMouseEvent e)
	{
		lastPoint = e.getPoint();
	}

	/**
	 * Moves the view by the distance the mouse went; as the view moves with it, the document point
	 * under the mouse stays the same and is the start of the next step.
	 */
	@Override
	public void mouseDragged(IDocMouseEvent e)
	{
		Point2D.Double newPoint = e.getPoint();
		// A drag seen without a press here only records its start point. Moving begins with the
		// next drag event.
		if (lastPoint != null)
		{
			e.getModel().deselectAllDividers();
			// The view moves by old point minus new point. From (100,50) to (110,50) the move is
			// (-10,0), so the document follows the mouse.
			e.getCanvas().moveViewCenter(new Point2D.Double(lastPoint.x - newPoint.x, lastPoint.y - newPoint.y));
		}
		else
		{
			lastPoint = newPoint;
		}
	}

	@Override
	public void mouseReleased(IDocMouseEvent e)
	{
		lastPoint = null;
	}

	@Override
	public void abort()
	{
		lastPoint = null;
	}
}
