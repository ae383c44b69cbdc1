package seeme.controller.message;

import seeme.model.structure.Divider;

public class AddDividerSegmentMessage extends BasicMessage implements IElementCreationMessage
{
	private static final long serialVersionUID = 4903819794512683215L;

	private Divider div;
	private double x;
	private double y;


	/**
	 * Stores the divider and the coordinates of the new segment. Executing adds the segment at
	 * this point.
	 */
	public AddDividerSegmentMessage(Divider div, double x, double y)
	{
		this.div = div;
		this.x = x;
		this.y = y;
		setDescription(getResourceGrabber().getText("newDividerSegment"));
	}
	

	@Override
	public boolean execute()
	{
		div.addSegment(x, y);
		return true;
	}

	@Override
	public void replay()
	{
		// Runs on the stored divider itself, with no lookup by ID in the replay model.
		execute();
	}

}
