/*
 * Sets a relation's type to standard after passing it through the inherited makeDirected. replay
 * repeats this on the relation with the same ID in the current model and restores the stored
 * reference.
 */
package seeme.controller.message;

import seeme.model.structure.Relation;

public class ChangeRelationTypeToStandardRelationMessage extends Message {

	private static final long serialVersionUID = 8252904815138534556L;
	
	private Relation parent;
	
	public ChangeRelationTypeToStandardRelationMessage(Relation selected){
		this.parent = selected;
		setDescription(getResourceGrabber().getText("changeRelationTypeToStandardRelation"));	
	}
	
	public boolean execute() {
		
		makeDirected(parent);
		parent.setType("STANDARDRELATION");
		
		return true;
	}
	
	public void replay(){
		Relation oelement = parent;
		
		Long id = oelement.getID();
		// Only the relation found by ID is changed during replay; the stored reference comes back
		// afterwards.
		parent=(Relation) model.getIdentifiable(id.longValue());
		
		execute();
		
		parent=oelement;
	}
	
	public void markEffectedElementsAsNormal(){
		parent.setTransparent(false);
	}
}
