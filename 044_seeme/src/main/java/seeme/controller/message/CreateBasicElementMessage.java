/*
 * Creates one of five basic element kinds at a stored position, chosen by a type string. The
 * description is chosen in the constructor, and the element is made in execute, either through a
 * BasicElement factory method or directly as a BasicModifier. The result is kept in the inherited
 * element field. replay reruns the creation against the current model and then restores the first
 * created element.
 */
package seeme.controller.message;

import java.util.Vector;

import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Element;

public class CreateBasicElementMessage extends BasicMessage implements IElementCreationMessage{

	private static final long serialVersionUID = 4903819494518683915L;
	private String type;
	@Deprecated
	public Vector<Object> usedRemoteIDs;

	public CreateBasicElementMessage(String type, double x, double y){
		super(x, y);
		// This generic description stays only when the type matches none of the branches below.
		setDescription(getResourceGrabber().getText("newBasicelement"));
		this.type = type;
		
		if(type.equals("ACTIVITY")){
			setDescription(getResourceGrabber().getText("newActivity"));
		}else if(type.equals("ENTITY")){ 
			setDescription(getResourceGrabber().getText("newEntity"));
		}else if(type.equals("ROLE")){ 
			setDescription(getResourceGrabber().getText("newRole"));
		}else if(type.equals("METABASICELEMENT")){
			setDescription(getResourceGrabber().getText("newMetabasic"));
		}else if(type.equals("BASICMODIFIER")){
			setDescription(getResourceGrabber().getText("newfreeMod"));
		}
	}

	public boolean execute() {
		// An unknown type leaves element as it was, and true is still returned.
		if(type.equals("ACTIVITY")){
			element = BasicElement.createActivity(model, getX(), getY());
		}else if(type.equals("ENTITY")){
			element = BasicElement.createEntity(model, getX(), getY());
		}else if(type.equals("ROLE")){
			element = BasicElement.createRole(model, getX(), getY());
		}else if(type.equals("METABASICELEMENT")){
			element = BasicElement.createMetaBasicElement(model, getX(), getY());
		}else if(type.equals("BASICMODIFIER")){
			// Modifiers are built with their constructor, not a BasicElement factory.
			element = new BasicModifier(model, getX() , getY()); 
		}
		return true;		
	}
	
	public String getType(){
		return type;
	}
	
	/**
	 * Unlike the change messages, this replay does no ID lookup; it runs execute against the
	 * current model and then puts back the element from the first execute.
	 */
	public void replay(){
		Element oelement = element;
		
		execute();
		
		element=oelement;
	}

	/**
	 * Acts on whatever element is stored, so it requires execute to have set one.
	 */
	public void markEffectedElementsAsNormal(){
		element.setTransparent(false);
	}
}
