/*
 * Records an element for IElementCreationMessage callers: execute changes nothing and returns
 * true, and getCreatedElement returns the element given to the constructor, or null if null was
 * given.
 */
package tordalor.cmeattic.OLD.seeme.controller.message;

import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.Message;
import seeme.model.structure.Element;
import seeme.plugin.PlugInClass;

@Deprecated @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
public class CreateElementMessage
	extends Message implements IElementCreationMessage
	{

	private final static long serialVersionUID = -7141583449462324599L;

	Element element = null;

	public CreateElementMessage(Element e){
		super();
		this.element = e;
	}

	public Element getCreatedElement(){
		return element;
	}

	public boolean execute(){
	return true;
	}
}
