package seeme.controller.message;

import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Model;

/**
 * used to set the DividerSegmentsPosition
 */
public class SetDividerSegmentsPositionMessage extends Message {

	private static final long serialVersionUID = 8565136135743036550L;

	private ArrayList<Double> x1Pos;
	private ArrayList<Double> y1Pos;
	private ArrayList<Double> x2Pos;
	private ArrayList<Double> y2Pos;
	
	/**
	 * default constructor
	 *
	 * @param model the respective model
         * @param x1Pos new x-coordinates of Endpoint 1 of DividerSegments
         * @param y1Pos new y-coordinates of Endpoint 1 of DividerSegments
         * @param x2Pos new x-coordinates of Endpoint 2 of DividerSegments
         * @param y2Pos new y-coordinates of Endpoint 2 of DividerSegments
         *
	 */
	public SetDividerSegmentsPositionMessage(Model model, List<Double> x1Pos, List<Double> y1Pos, List<Double> x2Pos, List<Double> y2Pos) {
		// The lists are copied, so later changes by the caller do not alter the message.
		this.x1Pos = new ArrayList<Double> (x1Pos);
		this.y1Pos = new ArrayList<Double> (y1Pos);
		this.x2Pos = new ArrayList<Double> (x2Pos);
		this.y2Pos = new ArrayList<Double> (y2Pos);
		setModel(model);
		setDescription( getResourceGrabber().getText( "setDivSegPositions"));
	}

	
	public boolean execute() {
		// Index i counts segments across all dividers in list order, so the lists must hold one
		// entry per segment in that same order; fewer entries throw IndexOutOfBoundsException.
		int i = 0;
		for (Divider div : getModel().getDividerList()) {
			for (DividerSegment divSeg : div.getDividerSegments()) {
				divSeg.setX1(x1Pos.get(i));
				divSeg.setY1(y1Pos.get(i));
				divSeg.setX2(x2Pos.get(i));
				divSeg.setY2(y2Pos.get(i));
				i++;
			}
		}
		return true;
	}

	
	public void replay() {
		execute();
	}
}
