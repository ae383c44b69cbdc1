/*
 * Creates an empty connector in the message's model at the coordinates given to the constructor
 * and stores it as the message's element.
 */
package tordalor.texteditor.seemeMessages;

import seeme.controller.message.BasicMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.Connector;
import seeme.plugin.PlugInClass;

@PlugInClass(extensionName = "seeme-plugin-TextEditor")
public class CreateConnectorMessage extends BasicMessage implements
		IElementCreationMessage {

	private static final long serialVersionUID = 3258410625415000371L;

	public CreateConnectorMessage(double x, double y) {
		super(x, y);
	}

	public boolean execute() {
		element = Connector.createEmptyConnector(model, getX(), getY());
		return true;
	}

}
