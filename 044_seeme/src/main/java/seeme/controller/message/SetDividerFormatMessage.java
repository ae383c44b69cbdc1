package seeme.controller.message;

import java.awt.Color;

import seeme.model.structure.Divider;

/**
 * used to set the divider's format
 */
public class SetDividerFormatMessage extends Message {

	private static final long serialVersionUID = 8535156580263046510L;
	int divPosition;
	Color newLineColor;
	Color newFillColor;
	Color newTextColor;
	int newThickness;
	int newTransparency;
	int newType;
	int newTextSize;
	String newText;
	boolean newTextPos;

	/**
	 * default constructor
         *
         * @param divPosition the divider position
         * @param newLineColor new Line color
         * @param newFillColor new fill color
         * @param newThickness new line-tickness
         * @param newTransparency new transparency
         * @param newType new type
         * @param newText new text
         * @param newTextColor new text color
         * @param newTextPos new text position
         * @param newTextSize new text size
	 *
	 */

	public SetDividerFormatMessage(int divPosition, Color newLineColor, Color newFillColor, int newThickness, int newTransparency, int newType, String newText, Color newTextColor, boolean newTextPos, int newTextSize) {
		 this.divPosition = divPosition;
		 this.newLineColor = newLineColor;
		 this.newFillColor = newFillColor;
		 this.newTextColor = newTextColor;
		 this.newThickness = newThickness;
		 this.newTransparency = newTransparency;
		 this.newType = newType;
		 this.newText = newText;
		 this.newTextPos = newTextPos;		 
		 this.newTextSize = newTextSize;
		 setDescription( getResourceGrabber().getText( "setDivFormat"));
	}

	
	public boolean execute() {
		// divPosition is an index into the model's divider list, so it must be valid when the
		// message runs, including on replay.
		Divider div = getModel().getDividerList().get(divPosition);
		div.setLineColor(newLineColor);
		div.setLineType(newType);
		div.setLineThickness(newThickness);
		div.setLineTransparency(newTransparency);
		div.setTextSize(newTextSize);
		div.setText(newText);
		div.setTextColor(newTextColor);
		if(div.isSwimlane()) div.setTextPosLeftTop(newTextPos); 
		if(div.isRect()) div.setFillColor(newFillColor);
		return true;
	}

	
	public void replay() {
		execute();
	}

}
