/*
 * Turns a relation into a meta relation. It applies the inherited makeDirected first and then sets
 * the type. replay repeats this on the relation with the same ID in the current model and restores
 * the stored reference.
 */
package seeme.controller.message;

import seeme.model.structure.Relation;

public class ChangeRelationTypeToMetaRelationMessage extends Message {

	private static final long serialVersionUID = 6561200621335455792L;
	
	private Relation parent;
	
	public ChangeRelationTypeToMetaRelationMessage(Relation selected){
		this.parent = selected;
		setDescription(getResourceGrabber().getText("changeRelationTypeToMetaRelation"));	
	}
	
	public boolean execute() {
		
		makeDirected(parent);
		parent.setType("METARELATION");
		
		return true;
	}
	
	public void replay(){
		Relation oelement = parent;
		
		Long id = oelement.getID();
		// Looked-up object may differ from the stored one; it is used only for this execute.
		parent=(Relation) model.getIdentifiable(id.longValue());
		
		execute();
		
		parent=oelement;
	}
	
	public void markEffectedElementsAsNormal(){
		parent.setTransparent(false);
	}
}
