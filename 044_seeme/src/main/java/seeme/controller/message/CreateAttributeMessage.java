/*
 * Creates a text container that displays a specification on an element at a given position. It
 * picks the font from the specification key, replaces any existing NAME specification, and applies
 * the given font alignment and text format. The created container is kept so
 * markEffectedElementsAsNormal can reach it. replay runs execute against the element with the same
 * ID in the current model and restores the stored reference.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;

public class CreateAttributeMessage extends Message {

	private static final long serialVersionUID = 5575087551109072977L;
	
	private Element element;
	
	private Specifing spec;
	
	private double X;
	
	private double Y;

	private TextContainer tc;
	
	@Deprecated
	private boolean formatIndi;
	
	private int fontAlignment;
	
	private TextFormatValue tfv;
	
	public CreateAttributeMessage(Element element, double X, double Y, Specifing spec ,String text ,TextFormatValue tfv, int fontAlignment) {
		this.element = element;
		this.X = X;
		this.Y = Y;
		this.spec = spec;
		this.tfv = tfv;
		this.fontAlignment = fontAlignment;
		setDescription(getResourceGrabber().getText("newAttribute")+" "+text);
	}

	public boolean execute() {
		
		// Example: key "FREETEXT" gives FontOfHeadline. Any other key, including null, falls to
		// FontOfAttribute, because the equals calls on the literals are null-safe.
		String font;
		if("LINK".equals(spec.getKey()))
			font = "FontOfLink";
		else if("NAME".equals(spec.getKey()))
			font = "FontOfName";
		else if("FREETEXT".equals(spec.getKey()))
			font = "FontOfHeadline";
		else
			font = "FontOfAttribute";
		
		// The old NAME specification is deleted before the new one is added, so only this
		// specification remains under that key.
		if ("NAME".equals(spec.getKey())){
			element.deleteSpecificationWithKey("NAME");
			element.addSpecification(spec);
		}
		
		// tc must be set by execute before markEffectedElementsAsNormal runs, otherwise that
		// method hits a null reference.
		tc = TextContainer.createTextContainer(element, X, Y, spec, font);
		tc.setFontAlignment(fontAlignment);
		applyFormat(tc,tfv);
		
		return true;		
	}
	
	/**
	 * Each replay creates another container and overwrites tc with it.
	 */
	public void replay(){
		Element oelement = element;
		
		Long id = ((Identifiable) oelement).getID();
		element=(Element) model.getIdentifiable(id.longValue());
		
		execute();
		
		element=oelement;
	}

	public void markEffectedElementsAsNormal(){
		tc.setTransparent(false);
	}
}
