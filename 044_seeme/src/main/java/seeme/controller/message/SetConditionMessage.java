package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Modifier;
import seeme.model.structure.TextContainer;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.identifiable.Identifiable;

/**
 * Sets the condition text of a modifier and positions its display inside the modifier, shifting
 * the vertical segment and the uncertainty text if the modifier has to grow.
 */
public class SetConditionMessage extends Message implements IElementCreationMessage {
    private static final Logger LOGGER = Logger.getLogger(SetConditionMessage.class);
	private static final long serialVersionUID = -4542801286944646397L;
    public static final String UNC = "unc";
    public static final String CON = "con";

	/**
	 * Reference to the created element
	 */
	protected Element element = null;

	/**
	 * parent of the generated element
	 */
	private Element parent;

	/**
	 * value of the element to be generated
	 */
	private final String value;

	/**
	 * X-position of the element to be set
	 */
	private final double xpos;

	/**
	 * Y-position of the element to be set
	 */
	private final double ypos;

	/**
	 * specifies if a uncertainty should be added to the modifier
	 */
	@SuppressWarnings("unused")
	@Deprecated
	private boolean existAlready;

	/**
	 * Indicates the alignment of the text within the text field
	 */
	private final int fontAlignment;

	/**
	 * used remote IDs for element creation
	 */
	@SuppressWarnings("unused")
	@Deprecated
	private Vector<?> usedRemoteIDs;


	protected TextFormatValue tfv;

	/**
	 * Specifies if the name field should be resized to its original size or not
	 */
	@SuppressWarnings("unused")
	@Deprecated
	private boolean autosize;


        /**
         * Default constructor.
         *
         * @param parent the modifier to set the condition on
         * @param value the condition text
         * @param tfv the text format to apply
         * @param x any coordinate
         * @param y any coordinate
         * @param fontAlignment the alignment of the text within the text field
         */
	public SetConditionMessage( Element parent, String value, TextFormatValue tfv, double x, double y, int fontAlignment) {
	    this.parent = parent;
	    this.value = value;
	    xpos = x;
	    ypos = y;
	    this.tfv = tfv;
	    this.fontAlignment = fontAlignment;
            setDescription( getResourceGrabber().getText( "setCondition") + " " + value);
        }

    
	public boolean execute() {
		// The cast runs before the isModifier check, so a parent that is not an IModifier throws
		// ClassCastException instead of returning false.
		boolean conditionVorherSchonDa = ((IModifier) parent).hasCondition(); 
		if( ElementTypes.isModifier( parent)) {
			((IModifier) parent).setCondition( value);
	    TextContainer tc = ((IModifier) parent).getCondition().getDisplay();
		// Only a condition that already existed lets the modifier autosize, and only then is the
		// text field autosized after formatting; a first condition keeps the modifier's size.
		if( conditionVorherSchonDa) {
			Point2D point = setNewConditionOrUncertainty(tc, xpos, ypos, CON, true);//Position Text richtig setzen
			tc.setX(point.getX());	
			tc.setY(point.getY());
		} else {
			Point2D point = setNewConditionOrUncertainty(tc, xpos, ypos, CON, false);
			tc.setX(point.getX());	
			tc.setY(point.getY());
		}
		// Alignment and format are applied after the position is computed, so centring uses the
		// width the text container had before formatting.
		tc.setFontAlignment(fontAlignment);
		applyFormat(tc,tfv);
		if( conditionVorherSchonDa) 
			applyAutosize(tc,false);
			
			this.element = tc;
			return true;
		}
			// Non-modifier parents leave the model and the created element untouched.
			return false;
	}

	
	public Element getCreatedElement() {
		return element;
	}

	
	/**
	 * Runs against the model's own instance of the parent, found by ID, then puts back the
	 * original parent and element so this message keeps its own references.
	 */
	public void replay() {
		Element oelement = element;
		Element oparent = parent;
		
		Long id = ((Identifiable)parent).getID();
		parent = (Element)model.getIdentifiable( id);
		
		execute();
		element = oelement;
		parent = oparent;
	}

        @Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent( false);
	}
    
	/**
	 * sets a new condition to the modifier 
         *
         * @param textContainer TextContainer to set
         * @param xpos x-Position of the element to set
         * @param ypos y-position of the element to set
         * @param type either "con" for condition or "unc" for uncertainty
         * @param autosize shall the text field be resized
         * @return the new position for the text field to set
	 */
	protected Point2D.Double setNewConditionOrUncertainty(TextContainer textContainer, double xpos, double ypos, String type, boolean autosize) {
		/* Mittelpunkt des Vaters*/
		double xCenter = textContainer.getParent().getX() + textContainer.getParent().getWidth()/2;
		double yCenter = textContainer.getParent().getY() + textContainer.getParent().getHeight()/2;
		double x = xpos;
		double y = ypos;
		Element parent = textContainer.getParent();
		
		// A basic modifier always centres the text, 5 units above the middle, whatever position
		// was asked for.
		if(ElementTypes.isBasicModifier(parent)){//bei NodeModifikator immer genau in der Mitte positionieren
			x = xCenter - textContainer.getWidth()/2;
			y = yCenter - textContainer.getHeight()/2 - 5;
		} else if( ElementTypes.isModifier( parent)){//Uncertainty oder Condition zu Relationsmodifier

			Modifier mod = (Modifier)textContainer.getParent();
			
			// On a relation modifier the text is always vertically centred; only x depends on the
			// vertical segments.
			y = yCenter - textContainer.getHeight()/2;		
			// With no segment the text is centred horizontally; autosize grows the width to text
			// width + 20 once text + 10 exceeds it, e.g. text 80 in width 85 gives width 100.
			if(mod.getVerticalSegmentChilds().isEmpty()){//wenn keine Verticalsegments vorhanden uncertainty in Mitte positionieren
				x = xCenter - textContainer.getWidth()/2;
				if(autosize)
					if(textContainer.getWidth()+10 > mod.getWidth()){
						mod.setWidth(textContainer.getWidth()+20);//autosize
					}
				if(autosize)
					if(textContainer.getHeight()+10 > mod.getHeight()){
						mod.setHeight(textContainer.getHeight()+10);//autosize
					}	
						
			}	else if(mod.getVerticalSegmentChilds().size() == 1){ //Es gibt nur ein Verticalsegment
				// The side of the single segment the requested x lies on picks the half the text
				// goes into.
				if(xpos <= mod.getVerticalSegmentChilds().get(0).getX()){//Mitte zwischen verticalsegment und linkes Ende des Moduls
					xCenter = mod.getX() + (mod.getVerticalSegmentChilds().get(0).getX() - mod.getX())/2;
					x = xCenter - textContainer.getWidth()/2;
					if(autosize)
						if(textContainer.getWidth()+10 > mod.getVerticalSegmentChilds().get(0).getX() - mod.getX()){
							// The left half is widened to text width + 20 and the segment moved to
							// match, so the other text is re-centred in the right half.
							mod.setWidth(mod.getWidth()-(mod.getVerticalSegmentChilds().get(0).getX() - mod.getX()) + textContainer.getWidth() + 20);//autosize
							mod.getVerticalSegmentChilds().get(0).setX(mod.getX()+textContainer.getWidth()+20);	
							x = mod.getX() + (mod.getVerticalSegmentChilds().get(0).getX() - mod.getX())/2 - textContainer.getWidth()/2;
							if(type.equals(CON) && mod.hasUncertainty()){
								mod.getUncertainty().getDisplay().setX( mod.getVerticalSegmentChilds().get(0).getX()+(mod.getX()+mod.getWidth()-
										mod.getVerticalSegmentChilds().get(0).getX())/2-mod.getUncertainty().getDisplay().getWidth()/2);
							}
							else if(type.equals(UNC) && mod.hasCondition()){
								mod.getCondition().getDisplay().setX( mod.getVerticalSegmentChilds().get(0).getX()+(mod.getX()+mod.getWidth()-
										mod.getVerticalSegmentChilds().get(0).getX())/2-mod.getCondition().getDisplay().getWidth()/2);
							}
						}
					if(autosize)
						if(textContainer.getHeight()+10 > mod.getHeight()){
							mod.setHeight(textContainer.getHeight()+10);//autosize
						}	
				} else {//rechte seite
					// The centre of the right half runs from the segment to the modifier's right
					// edge.
					xCenter = mod.getVerticalSegmentChilds().get(0).getX() + (mod.getX() + textContainer.getParent().getWidth() - mod.getVerticalSegmentChilds().get(0).getX())/2;
					x = xCenter-textContainer.getWidth()/2;
					LOGGER.info("re");
					if(autosize)
						if(textContainer.getWidth()+10 > mod.getX() + mod.getWidth() - mod.getVerticalSegmentChilds().get(0).getX()){
							// The right half is widened to text width + 20, the segment placed
							// that far from the right edge, and the other text re-centred in the
							// left half.
							mod.setWidth(mod.getWidth()-(mod.getX() + mod.getWidth() - mod.getVerticalSegmentChilds().get(0).getX())+ textContainer.getWidth() + 20);//autosize
							mod.getVerticalSegmentChilds().get(0).setX(mod.getX()+mod.getWidth()-textContainer.getWidth()-20);	
							x = mod.getVerticalSegmentChilds().get(0).getX() + (mod.getX() + mod.getWidth() - mod.getVerticalSegmentChilds().get(0).getX())/2 - textContainer.getWidth()/2;
							if(type.equals(CON) && mod.hasUncertainty()){
								mod.getUncertainty().getDisplay().setX( (mod.getX()+(mod.getVerticalSegmentChilds().get(0).getX()-
										mod.getX())/2) - mod.getUncertainty().getDisplay().getWidth()/2);
							}
							else if(type.equals(UNC) && mod.hasCondition()){
								mod.getCondition().getDisplay().setX( (mod.getX()+(mod.getVerticalSegmentChilds().get(0).getX()-
										mod.getX())/2) - mod.getCondition().getDisplay().getWidth()/2);
							}
						}
					if(autosize)
						if(textContainer.getHeight()+10 > mod.getHeight()){
							mod.setHeight(textContainer.getHeight()+10);//autosize
						}	
				}
			}
		}
		return new Point2D.Double(x,y);
	}
}
