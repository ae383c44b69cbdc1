/*
 * Replaces the specification shown in a text container with one parsed from the given text, then
 * applies font alignment, text format and key visibility. execute returns false when the text
 * cannot be parsed. replay runs execute on the element with the same ID in the current model and
 * then restores the original reference.
 */
package seeme.controller.message;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeParsingException;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;

public class ChangeAttributeMessage extends Message
{
	/**
	 * using log4j for debugging
	 */
	private static final Logger LOGGER = Logger
		.getLogger(ChangeAttributeMessage.class);

	private static final long serialVersionUID = -1631070976437181703L;

	private Element element;

	private String text;

	private TextFormatValue tfv;

	private int fontAlignment;

	private boolean keyVisible;

	/**
	 * The description is the localized changeAttribute text followed directly by the raw new text.
	 */
	public ChangeAttributeMessage(Element container, String text,
			TextFormatValue tfv, int fontAlignment, boolean keyVisible)
	{
		super();
		this.element = container;
		this.text = text;
		this.tfv = tfv;
		this.fontAlignment = fontAlignment;
		this.keyVisible = keyVisible;
		setDescription(getResourceGrabber().getText("changeAttribute")
			+ text);
	}

	@Override
	public boolean execute()
	{
		boolean ret = false;

		// The new specification is parsed before the old one is removed from its container. If
		// parsing fails, the old specification stays in place.
		Specifing spec = ((TextContainer) element).getSpecification();

		try
		{
			Specifing newSpec = element.getParent().getAttributeComponent()
				.createSpecification(text);
			spec.getMyContainer().removeIntern(spec);
		    // For a NAME entry, any NAME specification on the parent is deleted before the new one
		    // is added back to its container, so an older name does not remain next to it.
		    if(text.startsWith("NAME:"))
		    {
		        newSpec.getMyContainer().removeIntern(newSpec);
		        element.getParent().deleteSpecificationWithKey("NAME");
		        newSpec.getMyContainer().addSpecification(newSpec);
		    }
			((TextContainer) element).setSpecification(newSpec);

			((TextContainer) element).setFontAlignment(fontAlignment);
			// FormatValue setzen
			applyFormat((TextContainer) element, tfv);
			((TextContainer) element).setKeyVisible(keyVisible);
			ret = true;
		}
		catch (AttributeParsingException ex)
		{
			LOGGER.debug("use correct syntax instead", ex);
			ret = false;
		}
		return ret;

	}

	@Override
	public void replay()
	{
		// ID laden
		Element oelement = element;
		Long id = ((Identifiable) oelement).getID();
		// Neuladen des Elements
		element = (Element) model.getIdentifiable(id.longValue());
		execute();
		element = oelement;
	}
	/**
	 * Only the text container itself is made opaque, not its parent element.
	 */
	@Override
	public void markEffectedElementsAsNormal()
	{
		element.setTransparent(false);
	}
}
