/*
 * Makes a relation a standard relation with no arrow head on either end. replay applies this to
 * the relation with the same ID in the current model and restores the stored reference.
 */
package seeme.controller.message;

import seeme.model.structure.Relation;

public class ChangeRelationTypeToUnspezRelationMessage extends Message {

	private static final long serialVersionUID = -5038911738966392760L;
	
	private Relation parent;
	
	public ChangeRelationTypeToUnspezRelationMessage(Relation selected){
		this.parent = selected;
		setDescription(getResourceGrabber().getText("changeRelationTypeToUnspezRelation"));	
	}
	
	public boolean execute() {
		
		// The type matches the double-headed variant; only the two head flags, both false here,
		// tell the two apart.
		parent.setType("STANDARDRELATION");	
		parent.getAnchorPoint1().setHead(false);
		parent.getAnchorPoint2().setHead(false);
		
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
