package seeme.controller.message;

import seeme.model.structure.BasicElement;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * Message to create a cardinality for an {@link BasicElement}. 
 */
public class BECardinalityCreateMessage extends Message
{

	private static final long serialVersionUID = 5097864456324688215L;

	/**
	 * The element which want the cardinality.
	 */
	private Element element;

	/**
	 * The cardinality.
	 */
	private String card;

	/**
	 * Creates the message.
	 * @param element The element which want the cardinality.
	 * @param card The cardinality.
	 */
	public BECardinalityCreateMessage(Element element, String card)
	{
		this.card = card;
		this.element = element;
		this.setDescription(this.getResourceGrabber().getText("createElementCardinality"));
	}


	/**
	 * Sets a new cardinality text container or changes the existing container.
	 */
	@Override
	public boolean execute()
	{
		TextContainer cardCont = this.element.getCardinalityContainer();
		// Without a cardinality container, the specification is stored and a new container is
		// placed 5 units to the right of the element. Otherwise only the text of the existing
		// container changes.
		if (cardCont == null)
		{
			// The container below takes its text from this CARDINALITY specification, so the
			// specification must be set before the container is created.
			this.element.addSpecification("CARDINALITY",this.card);
			TextContainer.createElementCardinality(this.element, 
													this.element.getX() + this.element.getWidth() + 5.0, 
													this.element.getY(), 
													this.element.getSpecification("CARDINALITY"),
													"FontOfName");
		}
		else
		{
			cardCont.setText(this.card);
		}
		return true;
	}


	/**
	 * Replays the message on the element with the same ID in the current model.
	 */
	@Override
	public void replay()
	{
		Element oelement = element;
		Long id = element.getID();
		this.element = (Element) this.model.getIdentifiable(id.longValue());
		this.execute();
		element = oelement;
	}


	/**
	 * Marks the element and the cardinality container as normal.
	 */
	@Override
	public void markEffectedElementsAsNormal()
	{
		this.element.setTransparent(false);
		// The cast expects a BasicElement. The container is expected to exist, which holds after
		// execute.
		BasicElement be = (BasicElement) this.element;
		TextContainer cardCont = be.getCardinalityContainer();
		cardCont.setTransparent(false);
	}
}
