/*
 * Creates a free-standing BasicModifier at a stored position in the message's model when executed,
 * and keeps the new element so callers can fetch it through getCreatedElement and clear its
 * transparency afterwards.
 */
package seeme.controller.message;

import java.util.Vector;

import seeme.model.structure.BasicModifier;
import seeme.model.structure.Element;

/**
 *Create-Message for creating a new BasicModifier 
 *
 */
public class CreateBasicModifierMessage extends Message implements IElementCreationMessage {
   
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = -8928484947271583424L;
	protected Element element; //the element to be created
    
    private double xpos;
    private double ypos;
    
	@Deprecated
    private Vector<?> usedRemoteIDs;
    
    public Element getCreatedElement() {
        return element;
    }
    
    public CreateBasicModifierMessage(double x, double y) {
       
        setDescription(getResourceGrabber().getText("newfreeMod"));
      
        // Stays null until execute runs, so getCreatedElement and markEffectedElementsAsNormal
        // have to be called after execute.
        element = null;
             xpos = x;
        ypos = y;
    }
	public boolean execute() {
		element = new BasicModifier(model, xpos, ypos);		
        return true;				
	}

    public void replay() {
        // Replay builds a fresh modifier but then puts the earlier reference back, so the message
        // keeps pointing at the element from its first execution.
        Element oelement = element;
        execute();
        element = oelement;
    }

   
    
    public void markEffectedElementsAsNormal() {
        element.setTransparent(false);
    }
}
