package seeme.canvas.event;

import org.apache.log4j.Logger;

import seeme.system.SeeMeContextFactory;

/**
 * The zoom tool: a left click zooms in one step, a right click or a click with Shift zooms out
 * one step; the clicked point becomes the centre of the view.
 */
class ZoomingTracker extends Tracker
{
	private static final Logger LOGGER = Logger.getLogger(ZoomingTracker.class);

	ZoomingTracker(Controller aController)
	{
		super(aController);
		LOGGER.debug("created.");
	}

	@Override
	public void mouseClicked(IDocMouseEvent e)
	{
		// The view is centred first, so the zoom keeps the clicked point in the middle.
		e.getCanvas().setViewCenter(e.getPoint());
		// Right button or Shift takes precedence. A middle click without Shift only recentres the
		// view.
		if (e.isButton3_Right() || e.isShiftDown())
		{
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.zoom.out", false);
		}
		else if (e.isButton1_Left())
		{
			SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.zoom.in", false);
		}
	}

	/**
	 * Press, release, drag and move do nothing; only complete clicks count.
	 */
	@Override
	public void mousePressed(IDocMouseEvent e)
	{
	}

	@Override
	public void mouseReleased(IDocMouseEvent e)
	{
	}

	@Override
	public void mouseDragged(IDocMouseEvent e)
	{
	}

	@Override
	public void mouseMoved(IDocMouseEvent e)
	{
	}
}
