package seeme.controller.message;

import seeme.commons.message.IMessage;
import seeme.model.structure.Element;

/**
 * Message that creates an element, so callers can obtain the new element.
 */
public interface IElementCreationMessage extends IMessage {
	/**
	 * returns the created element or null if nothing is created.
	 * @return a {@link seeme.model.structure.Element} or null
	 */
	public Element getCreatedElement();
}
