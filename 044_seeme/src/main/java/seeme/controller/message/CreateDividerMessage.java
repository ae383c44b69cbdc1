/*
 * Creates a divider from a flat coordinate list, styles it by kind and adds it to the message's
 * model. The kind code, 0 to 3 as noted on the field, selects the description text. It also
 * selects which set of line, fill and text settings is read from the model context, and that read
 * happens at execute time, so settings changed between creation and execution take effect. replay
 * just executes again, which adds a further divider.
 */
package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.model.ctx.IModelSettings;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Divider;
import seeme.model.structure.Model;

/**
 * Create-Message for creating a new divider
 * 
 * @see Divider
 * 
 */
public class CreateDividerMessage extends BasicMessage implements IElementCreationMessage {
	
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = 4903819445665683915L;
	
	/**
	 * Copied from the caller's list; holds x and y values alternately.
	 */
	private ArrayList<Double> creationPoints;
	// 0 = standard, 1 = area, 2 = horizontal swimlane, 3 = vertical swimlane
	private final int type;
	
	public CreateDividerMessage(List<Double> creationPoints, Model model, int type){
		this.creationPoints = new ArrayList<Double>(creationPoints);
		this.type = type;
		setModel(model);
		// Codes outside 0 to 3 set no description here, and execute still styles them with the
		// standard divider settings.
		if(type == 0){
			setDescription(getResourceGrabber().getText("newDivider"));
		} else if(type == 1){
			setDescription(getResourceGrabber().getText("newDividerArea"));
		} else if(type == 2 || type == 3){
			setDescription(getResourceGrabber().getText("newDividerSwim"));
		}
	}
	
	@Override
	public boolean execute() {
		Divider newDiv = new Divider();
		ArrayList<Point2D.Double> p2dList = new ArrayList<Point2D.Double>();
		// Stepping by two pairs the values up, and the bound size()-1 skips a trailing unpaired
		// value, so [0, 0, 100, 0, 50] yields (0, 0) and (100, 0).
		for(int i = 0; i < creationPoints.size()-1; i=i+2){
			p2dList.add(new Point2D.Double(creationPoints.get(i), creationPoints.get(i+1)));
		}
		newDiv.setSegmentsFromPointList(p2dList);
		IModelSettings settings = ModelContextFactory.getContext().getModelSettings();
		// The area and swimlane kinds set a flag on the divider on top of their own style
		// settings; swimlanes also set a text color and a text position chosen by orientation.
		if(type == 1){
			newDiv.setRect(true);
			newDiv.setLineColor(settings.getDividerAreaColor());
			newDiv.setLineType(settings.getDividerAreaType());
			newDiv.setLineThickness(settings.getDividerAreaThickness());
			newDiv.setLineTransparency(settings.getDividerAreaTransparency());
			newDiv.setFillColor(settings.getDividerAreaFillColor());
			newDiv.setTextSize(settings.getDividerTextSize());
		} else if(type == 2){
			newDiv.setHorizSwimlane(true);
			newDiv.setLineColor(settings.getDividerSwimColor());
			newDiv.setTextColor(settings.getDividerTextColor());
			newDiv.setLineType(settings.getDividerSwimType());
			newDiv.setLineThickness(settings.getDividerSwimThickness());
			newDiv.setLineTransparency(settings.getDividerSwimTransparency());
			newDiv.setTextPosLeftTop(settings.isDividerTextPosHLeft());
			newDiv.setTextSize(settings.getDividerSwimTextSize());
		} else if(type == 3){
			newDiv.setVertSwimlane(true);
			newDiv.setLineColor(settings.getDividerSwimColor());
			newDiv.setTextColor(settings.getDividerTextColor());
			newDiv.setLineType(settings.getDividerSwimType());
			newDiv.setLineThickness(settings.getDividerSwimThickness());
			newDiv.setLineTransparency(settings.getDividerSwimTransparency());
			newDiv.setTextPosLeftTop(settings.isDividerTextPosVTop());
			newDiv.setTextSize(settings.getDividerSwimTextSize());
		} else {
			newDiv.setLineColor(settings.getDividerColor());
			newDiv.setLineType(settings.getDividerType());
			newDiv.setLineThickness(settings.getDividerThickness());
			newDiv.setLineTransparency(settings.getDividerTransparency());
			newDiv.setTextSize(settings.getDividerAreaTextSize());
		}
		// The divider reaches the model only through this call; the message keeps no reference to
		// it.
		model.addDivider(newDiv);
		return true;
	}

	@Override
	public void replay() {
		execute();
	}

}
