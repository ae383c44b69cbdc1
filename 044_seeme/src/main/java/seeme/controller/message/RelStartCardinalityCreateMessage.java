/*
 * Sets the cardinality text at the start (non-head) end of a relation. It chooses the anchor point
 * opposite to the one used by RelEndCardinalityCreateMessage. It then creates a cardinality
 * container there or updates the existing one. replay runs execute on the model's relation with
 * the same ID.
 */
package seeme.controller.message;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;

public class RelStartCardinalityCreateMessage
        extends Message {
    private static final long serialVersionUID = 243639546035164871L;
	private Element element;
	private String card;
	private TextContainer start;
	
	public RelStartCardinalityCreateMessage (Element element, String card) {
		this.card = card;
		this.element = element;
		this.setDescription( getResourceGrabber().getText("RelStartCardinality") + ": " +	card);
	}

	public boolean execute() {
		/*
		 * Bestimmen welches der beiden AnchorPoints derjenige ist, der zum
		 * Startpunkt des Pfeiles gehört und welcher der,
		 * der zum Endpunkt des Pfeiles gehört.
		 */
		 Relation rel = (Relation) element;
		 boolean vorn = rel.getAnchorPoint1().isHead();	 
		 boolean hinten = rel.getAnchorPoint2().isHead();	 
		 AnchorPoint ap;	 

		 // Anchor point 2 is the start only when anchor point 1 alone is a head. In every other
		 // case anchor point 1 is used. So when both points or neither point is a head, start and
		 // end still land on different points (1 and 2).
		 if (vorn && !hinten) {
			ap = rel.getAnchorPoint2();
		 } else {
		 	ap = rel.getAnchorPoint1();
		 }
		start = ap.getCardinalityContainer();
		if (start == null) {
			/*Noch keine Startkardinalitäten*/
			ap.addSpecification("CARDINALITY", card);
			start =
				TextContainer.createRelationCardinality(
					ap,		
					ap.getX(),
					ap.getY(),
					ap.getSpecification("CARDINALITY"),
					"FontOfName");
		} else {
			start.setText(card);
		}
		return true;
	}

    public void replay() {
        Element oelement = element;
        Long id = element.getID();
        // The model's element with the same ID is used only during execute, and the original
        // reference is restored afterwards.
        element = (Element)model.getIdentifiable(id.longValue());
        execute();
        element = oelement;
        
    }
    
	public void markEffectedElementsAsNormal() {
		this.element.setTransparent(false);
		// start is set by execute, so this needs a prior execute or replay.
		this.start.setTransparent(false);
	}
}
