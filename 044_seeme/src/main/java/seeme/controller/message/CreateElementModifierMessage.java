/*
 * Attaches a modifier to an existing basic element at a given position; replay looks up the parent
 * by ID so that the modifier lands on the instance currently in the model.
 */
package seeme.controller.message;

import java.util.Vector;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.Modifier;
import seeme.model.structure.identifiable.Identifiable;

/**
 * Create-Message for creating an element modifier
 * 
 * 
 */
public class CreateElementModifierMessage extends Message implements IElementCreationMessage {
  
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = -1086098042059118136L;
	protected Element element = null; //the element to be created
    private Element parent;
    private double xpos;
    private double ypos;
	@Deprecated
    private Vector<?> usedRemoteIDs;
    

    public CreateElementModifierMessage(Element parent, double x, double y) {
        this.parent = parent;
        xpos = x;
        ypos = y;
        setDescription(getResourceGrabber().getText("newModToBasic"));
    }
    
    public boolean execute() {
        // Uses the parent's own model, requires the parent to be a BasicElement and truncates the
        // position to int, so 12.9 becomes 12.
        element = Modifier.createElementModifier(parent.getModel(), (int)xpos, (int)ypos, (BasicElement) parent);
        return true;
    }

    public Element getCreatedElement() {
        return element;
    }

    
    public void replay() {
        Element oelement = element;
        Element oparent = parent;
        // The original element and parent are restored after execution, so the message keeps
        // referring to its first result.
        Long id = ((Identifiable) parent).getID();
        parent = (Element) model.getIdentifiable(id);
        execute();
        element = oelement;
        parent = oparent;
    }

    
    public void markEffectedElementsAsNormal() {
        element.setTransparent(false);
    }
    
   
}
