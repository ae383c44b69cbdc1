/*
 * Turns a relation into an aggregation relation. It first applies the inherited makeDirected to
 * the relation and then sets its type. replay does the same on the relation with the same ID in
 * the current model and restores the stored reference.
 */
package seeme.controller.message;

import seeme.model.structure.Relation;

public class ChangeRelationTypeToAggregRelationMessage extends Message {

	private static final long serialVersionUID = 5645294532007131012L;
	
	private Relation parent;
	
	public ChangeRelationTypeToAggregRelationMessage(Relation selected){
		this.parent = selected;
		setDescription(getResourceGrabber().getText("changeRelationTypeToAggregRelation"));	
	}
	
	public boolean execute() {
		
		makeDirected(parent);
		
		parent.setType("AGGREGATIONRELATION");
		
		return true;
	}
	
	public void replay(){
		Relation oelement = parent;
		
		// Relation exposes getID itself, so no Identifiable cast is needed, unlike the
		// Element-based messages.
		Long id = oelement.getID();
		parent=(Relation) model.getIdentifiable(id.longValue());
		
		execute();
		
		parent=oelement;
	}
	
	public void markEffectedElementsAsNormal(){
		parent.setTransparent(false);	
	}
}
