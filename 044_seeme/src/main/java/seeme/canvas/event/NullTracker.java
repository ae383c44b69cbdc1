package seeme.canvas.event;

/**
 * Tracker that ignores all mouse events, e.g. while no tool may act on the canvas.
 */
class NullTracker extends Tracker
{
	NullTracker(Controller aController)
	{
		super(aController);
	}

	/**
	 * Every mouse handler is empty, so no event changes the model or the canvas while this tracker
	 * is current.
	 */
	@Override
	public void mouseClicked(IDocMouseEvent e)
	{
	}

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
