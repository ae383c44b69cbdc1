/*
 * Swaps which end of a relation carries the arrow head. replay applies the swap to the relation
 * with the same ID in the current model and then restores the stored reference.
 */
package seeme.controller.message;

import seeme.model.structure.Relation;
import seeme.model.structure.identifiable.Identifiable;

public class ChangeRelationDirectionMessage extends seeme.controller.message.Message {

	private static final long serialVersionUID = 2942881906723665295L;
	
	private Relation parent;
	
	public ChangeRelationDirectionMessage(Relation relation) {
		this.parent = relation;
		setDescription(getResourceGrabber().getText("changeRelationDirection"));	
	}
	
	public boolean execute() {
		
		// Only a relation with exactly one head is swapped: a head on end 1 alone moves to end 2,
		// and the reverse. With both heads or no heads set, nothing changes and false is returned.
		if(parent.getAnchorPoint1().isHead()&&!(parent.getAnchorPoint2().isHead())){
			parent.getAnchorPoint1().setHead(false);
			parent.getAnchorPoint2().setHead(true);			
			return true;
		}else if(!parent.getAnchorPoint1().isHead()&&(parent.getAnchorPoint2().isHead())){
			parent.getAnchorPoint1().setHead(true);
			parent.getAnchorPoint2().setHead(false);			
			return true;
		}else return false;
	}
	
	/**
	 * The boolean from execute is discarded here, so a no-op swap during replay goes unnoticed.
	 */
	public void replay(){
		Relation oelement = parent;
		
		Long id = ((Identifiable) oelement).getID();
		parent=(Relation) model.getIdentifiable(id.longValue());
		
		execute();
		
		parent=oelement;
	}
	
	public void markEffectedElementsAsNormal(){
		parent.setTransparent(false);	
	}
}
