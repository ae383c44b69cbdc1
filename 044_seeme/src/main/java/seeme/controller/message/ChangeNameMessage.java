/*
 * Renames an element. replay runs the rename on the element with the same ID in the current model
 * and then restores the stored reference.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;

public class ChangeNameMessage extends seeme.controller.message.Message {

	private static final long serialVersionUID = 7926721957803483560L;
	
	private Element element;
	
	private String name;
	
	public ChangeNameMessage(Element element, String name) {
		setDescription(getResourceGrabber().getText("changeElement"+name));
		this.element = element;
		this.name = name;
	}
	
	public boolean execute() {
		element.setName(name);
		return true;		
	}
	
	/**
	 * The model's object is used only while execute runs; afterwards the field holds the original
	 * element again.
	 */
	public void replay(){
		Element oelement = element;
		
		Long id = ((Identifiable) oelement).getID();
		element=(Element) model.getIdentifiable(id.longValue());
		
		execute();
		
		element=oelement;
	}

	public void markEffectedElementsAsNormal(){
		element.setTransparent(false);
	}
}
