package seeme.controller.message;

import seeme.model.structure.Divider;

public class AddDividerSegmentMessage extends BasicMessage implements IElementCreationMessage
{
	private static final long serialVersionUID = 4903819794512683215L;

	private Divider div;
	private int divPosition;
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
		divPosition = getModel().getDividerList().indexOf(div);
		div.addSegment(x, y);
		return true;
	}

	@Override
	public void replay()
	{
		// Runs on the divider at the same position in the replay model's divider list and
		// restores the original reference afterwards.
		Divider odiv = div;
		div = model.getDividerList().get(divPosition);
		execute();
		div = odiv;
	}

}
