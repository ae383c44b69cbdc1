/*
 * Replaces a text container's text, font alignment, format-independent display flag and text
 * format in one execute call. replay runs the same steps on the element with the same ID in the
 * current model and then restores the stored reference.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;

public class ChangeFreeTextMessageWithAlignment extends Message {

	private static final long serialVersionUID = 7975522966107080383L;
	
	private Element element;
	@Deprecated 
	private Specifing spec = null;
	
	private boolean formatIndi;
	private int fontAlignment;
	private String text;
	private TextFormatValue tfv;
	
	public ChangeFreeTextMessageWithAlignment(Element element  ,String text, int fontAlignment ,TextFormatValue tfv) {
		this.element = element;
		this.text = text;
		this.tfv = tfv;
		this.fontAlignment = fontAlignment;
		setDescription(getResourceGrabber().getText("editFreeText"));
	}

	/**
	 * The casts require the element given to the constructor to be a TextContainer; any other
	 * Element throws ClassCastException here.
	 */
	public boolean execute() {
		
		((TextContainer)element).setText(text);
		((TextContainer)element).setFontAlignment(fontAlignment);
		((TextContainer)element).getSpecification().getDisplay().setFormatIndependent(formatIndi);
		applyFormat((TextContainer)element, tfv);
		
		return true;		
	}
	
	/**
	 * Re-targets by ID for the duration of execute only.
	 */
	public void replay(){
		Element oelement = element;
		
		Long id = ((Identifiable) oelement).getID();
		element=(Element) model.getIdentifiable(id.longValue());
		
		execute();
		
		element=oelement;
	}

	/**
	 * Clears transparency on the specification's display object rather than calling setTransparent
	 * on the element itself.
	 */
	public void markEffectedElementsAsNormal(){
		((TextContainer)element).getSpecification().getDisplay().setTransparent(false);
	}
}
