/*
 * Turns a relation into an inheritance relation. It applies the inherited makeDirected first and
 * then sets the type. replay repeats this on the relation with the same ID in the current model
 * and restores the stored reference.
 */
package seeme.controller.message;

import seeme.model.structure.Relation;

public class ChangeRelationTypeToVererbRelationMessage extends Message {

	private static final long serialVersionUID = 8787338575950077766L;
	
	private Relation parent;
	
	public ChangeRelationTypeToVererbRelationMessage(Relation selected){
		this.parent = selected;
		setDescription(getResourceGrabber().getText("changeRelationTypeToVererbRelation"));	
	}
	
	public boolean execute() {
		
		makeDirected(parent);
		
		parent.setType("INHERITANCERELATION");
		
		return true;
	}
	
	public void replay(){
		Relation oelement = parent;
		
		Long id = oelement.getID();
		// The relation with the same ID in the current model is used for this replay only.
		parent=(Relation) model.getIdentifiable(id.longValue());
		
		execute();
		
		parent=oelement;
	}
	
	public void markEffectedElementsAsNormal(){
		parent.setTransparent(false);
	}
}
