/*
 * Sets the cardinality text at the arrow-head end of a relation. execute picks one of the two
 * anchor points. It then creates a cardinality text container there if none exists, or else
 * replaces the text of the existing one. replay runs execute on the model's relation with the same
 * ID, and the container found or created is kept for markEffectedElementsAsNormal.
 */
package seeme.controller.message;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;

public class RelEndCardinalityCreateMessage extends Message {
    private static final long serialVersionUID = 8771828781785238247L;
	private TextContainer end;
	private Element element;
	private String card;
	
	public RelEndCardinalityCreateMessage (Element element, String card) {
		this.card = card;
		this.element = element;
		this.setDescription( getResourceGrabber().getText("RelEndCardinality") + ": " +	card);
	}

	public boolean execute() {
		Relation rel = (Relation) this.element;
		boolean vorn = rel.getAnchorPoint1().isHead();
		boolean hinten = rel.getAnchorPoint2().isHead();
		AnchorPoint ap;

		// Anchor point 1 is chosen only when it alone is a head. Every other case (both heads,
		// neither, or only point 2) uses anchor point 2.
		if (vorn && !hinten) {
			ap = rel.getAnchorPoint1();
		} else {
			ap = rel.getAnchorPoint2();
		}
		end = ap.getCardinalityContainer();
        if (end == null) {
            // The CARDINALITY specification is stored first, because the new container takes its
            // text from that specification at the anchor point's position.
            ap.addSpecification("CARDINALITY", this.card);
            end =
                TextContainer.createRelationCardinality(
                    ap,		
                    ap.getX(),
                    ap.getY(),
                    ap.getSpecification("CARDINALITY"),
                    "FontOfName");
        } else {
            end.setText(this.card);
        }

        return true;
    }

    public void replay() {
        Element oelement = this.element;
        Long id = this.element.getID();
        this.element = (Element)this.model.getIdentifiable(id.longValue());
        execute();
        this.element = oelement;
        
    }

    public void markEffectedElementsAsNormal() {
        this.element.setTransparent(false);
        // end is assigned only by execute, so execute must have run before this call.
        this.end.setTransparent(false);
    }
}
