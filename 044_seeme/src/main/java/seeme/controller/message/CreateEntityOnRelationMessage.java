/*
 * Places an EntityOnRelation on an existing relation at a given position; replay swaps in the
 * relation with the same ID from the current model before executing and restores the original
 * references afterwards.
 */
package seeme.controller.message;

import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.EntityOnRelation;
import seeme.model.structure.Relation;
import seeme.model.structure.identifiable.Identifiable;

/**
 *Create-Message for creating an EntityOnRelation
 *
 */
public class CreateEntityOnRelationMessage extends Message implements IElementCreationMessage {
  
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = 252369449298249551L;
	protected Element element = null; //the element to be created
    private Element parent;
    private double xpos;
    private double ypos;
	@Deprecated
    private Vector<?> usedRemoteIDs;
    
  
    public CreateEntityOnRelationMessage(Element parent, double x, double y) {
        this.parent = parent;
        xpos = x;
        ypos = y;
        setDescription(getResourceGrabber().getText("entOnRel"));
    }
	
    public boolean execute() {
        // The parent must be a Relation, and the coordinates are truncated to int before the
        // entity is built, so 7.6 becomes 7.
        EntityOnRelation EOelement=new EntityOnRelation((Relation)parent, (int)xpos, (int)ypos);
    	
        element =EOelement;
        return true;
    }

    public Element getCreatedElement() {
        return element;
    }

    public void replay() {
        Element oelement = element;
        Element oparent = parent;
        Long id = ((Identifiable) parent).getID();
        parent = (Element) model.getIdentifiable(id);
        execute();
        element = oelement;
        parent = oparent;
    }

    
    public void markEffectedElementsAsNormal() {
        // Valid only after execute has set element; only the entity is made non-transparent, and
        // the relation is left unchanged.
        element.setTransparent(false);
    }
    
   
}
