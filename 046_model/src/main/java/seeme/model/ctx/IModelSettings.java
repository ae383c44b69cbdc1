/*
 * Read-only access to the display settings the model consults: transparency grade, comment
 * drawing, the error and resize check options, shrink level and edit mode, plus color, type,
 * thickness, transparency and text size or position for dividers and their Area and Swim variants.
 */
package seeme.model.ctx;

import java.awt.Color;

public interface IModelSettings {
	
	/**
	 * Interface fields are implicitly public static final, so this value of 10 is one shared
	 * constant that no implementation can override.
	 */
	public int DEFAULT_minimumRelationPointDistance = 10;
	
	public int getTransparencyGrade();
	
	public boolean isDrawingComments();
	
	public boolean isOptionErrorCheck();
	
	public boolean isOptionResizeCheck();
	
	public int getShrinkLevel();
		
	public int getEditMode();
	
	public Color getDividerAreaColor();
	
	public int getDividerAreaType();
	
	public int getDividerAreaThickness();
	
	public int getDividerAreaTransparency();
	
	public Color getDividerAreaFillColor();
	
	public int getDividerTextSize();
	
	public int getDividerSwimTransparency();
	
	public Color getDividerSwimColor();
	
	public int getDividerSwimType();
	
	public boolean isDividerTextPosHLeft();
	
	public int getDividerSwimThickness();
	
	public Color getDividerTextColor();
	
	public int getDividerSwimTextSize();
	
	public boolean isDividerTextPosVTop();
	
	public Color getDividerColor();
	
	public int getDividerThickness();
	
	public int getDividerAreaTextSize();
	
	public int getDividerType();
	
	public int getDividerTransparency();

}
