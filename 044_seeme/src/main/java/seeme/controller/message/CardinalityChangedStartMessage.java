/*
 * Places a cardinality text container beside a basic element, taking its text from the element's
 * CARDINALITY specification. Replay repeats this on the element with the same ID in the replay
 * model, then restores the original reference.
 */
package seeme.controller.message;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

@Deprecated
public class CardinalityChangedStartMessage extends Message
{

	private static final long serialVersionUID = -1058392570816130787L;
	
	private Element element;

	public CardinalityChangedStartMessage(Element element)
	{
		this.element = element;
		this.setDescription(this.getResourceGrabber().getText("changeCardinality"));
		
	}

	@Override
	public boolean execute()
	{
		BasicElement be = (BasicElement) element; 
		
		// The container starts 5.0 units right of the element's right edge at the same y; for
		// example, x 100 and width 40 give x 145.
		TextContainer.createElementCardinality(be, 
												be.getX() + be.getWidth() + 5.0, 
												be.getY(), 
												be.getSpecification("CARDINALITY"),
												"FontOfName");
		
		return true;
	}

	@Override
	public void replay()
	{
		Element oelement = element;
		Long id = element.getID();
		this.element = (Element) this.model.getIdentifiable(id.longValue());
		this.execute();
		element = oelement;		
	}

}
