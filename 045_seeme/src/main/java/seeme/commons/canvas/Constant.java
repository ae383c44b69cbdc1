/*
 * Short codes that canvas code compares against to choose a tool, a drawing mode or a command such
 * as delete or refresh. As interface fields they are implicitly public, static and final, so
 * implementing classes can use them without a prefix. The codes are grouped by purpose, and some
 * groups reuse the same numbers.
 */
package seeme.commons.canvas;

/**
 * 
 * Interface with constants for the different modes
 * 
 */
public interface Constant {

	static final short SELECT_ALL = 1;
	static final short DELETE = 2;
	static final short REFRESH = 3;
	static final short MODEL_REPAINT = 4;
	static final short HIDE = 5;
	static final short SUBSTITUTION_RELATION = 6;
	static final short OVERVIEWWINDOW = 7;

	static final short ALIGNMENT_TOP_LEFT = 9;
	static final short ALIGNMENT_TOP_CENTER = 10;
	static final short ALIGNMENT_TOP_RIGHT = 11;
	static final short ALIGNMENT_RIGHT_CENTER = 12;
	static final short ALIGNMENT_BOTTOM_RIGHT = 13;
	static final short ALIGNMENT_BOTTOM_CENTER = 14;
	static final short ALIGNMENT_BOTTOM_LEFT = 15;
	static final short ALIGNMENT_LEFT_CENTER = 16;
	static final short ALIGNMENT_CENTER = 17;
	static final short HIGHLIGHT_MODE_ON = 18;
	static final short HIGHLIGHT_MODE_OFF = 19;
	/**
	 * From here the element-tool codes start again at 10. SELECT, ENTITY, ACTIVITY and the
	 * modifier codes share values with the alignment codes above, and ANDCONNECTOR and ORCONNECTOR
	 * share 18 and 19 with the highlight modes.
	 */
	static final short SELECT = 10;
	static final short ENTITY = 11;
	static final short ACTIVITY = 12;

	static final short ROLE = 13;
	static final short METABASISELEMENT = 14;
	static final short MODIFIER = 15;

	static final short ANDCONNECTOR = 18;
	static final short ORCONNECTOR = 19;
	static final short XORCONNECTOR = 20;
	static final short OPTIONALCONNECTOR = 21;
	static final short SYNCCONNECTOR = 22;

	static final short RELATION = 23;
	static final short METARELATION = 24;
	static final short ARROW2RELATION = 25;
	static final short AGGREGATIONRELATION = 26;
	static final short INHERITANCERELATION = 27;
	static final short NOARROWRELATION = 28;
	static final short ENTITYONRELATION = 29;

	static final short DIVIDERTOOL = 34;
	static final short DIVIDERAREATOOL = 35;
	static final short DIVIDERSWIMTOOL =36;

	static final short SEGMENTLINE = 31;

	static final short HIDETOOL = 32;
	static final short EMPTYCONNECTOR = 33;

	static final short UNSUBSTITUTE_RELATION = 37;
	static final short SCRIBBLE = 38;
	static final short BROOMTOOL = 39;
	static final short NULLTOOL = 40;

	static final short SCRIBBLE_BLACK = 41;
	static final short SCRIBBLE_BLUE = 42;
	static final short SCRIBBLE_RED = 43;
	static final short SCRIBBLE_GREEN = 44;
	static final short SCRIBBLE_ERASER = 45;

	static final short ZOOM_TOOL = 46;
	static final short PAN_TOOL = 47;
	
	static final short SUPERMODIFIER = 50;
	
	static final short INVERT_SELECTION = 51;
	
	static final short TEXT_SELECTION_TOOL = 52;
	

	// always the highest number
	static final short NULL = 60;
	
	/**
	 * VAGUENESS is another name for INVERT_SELECTION, so both are 51 and cannot be separate case
	 * labels in one switch.
	 */
	static final short VAGUENESS = INVERT_SELECTION;

}
