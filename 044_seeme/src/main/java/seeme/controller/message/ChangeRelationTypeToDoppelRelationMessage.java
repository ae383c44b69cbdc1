/*
 * Makes a relation a standard relation with arrow heads on both ends. replay applies this to the
 * relation with the same ID in the current model and restores the stored reference.
 */
package seeme.controller.message;

import seeme.model.structure.Relation;

public class ChangeRelationTypeToDoppelRelationMessage extends Message {

	private static final long serialVersionUID = 9117386968080112542L;
	
	private Relation parent;
	
	public ChangeRelationTypeToDoppelRelationMessage(Relation selected){
		this.parent = selected;
		setDescription(getResourceGrabber().getText("changeRelationTypeToDoppelRelation"));	
	}
	
	public boolean execute() {
		
		// Unlike the directed variants, this does not call makeDirected; both anchor points are
		// set to head explicitly.
		parent.setType("STANDARDRELATION");	
		parent.getAnchorPoint1().setHead(true);
		parent.getAnchorPoint2().setHead(true);
		
		return true;
	}
	
	public void replay(){
		Relation oelement = parent;
		
		Long id = oelement.getID();
		parent=(Relation) model.getIdentifiable(id.longValue());
		
		execute();
		
		parent=oelement;
	}
	
	public void markEffectedElementsAsNormal(){
		parent.setTransparent(false);
	}
}
