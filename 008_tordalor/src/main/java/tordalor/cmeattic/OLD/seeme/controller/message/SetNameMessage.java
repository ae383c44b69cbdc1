/*
 * Names an element: execute sets the parent's name to the stored value and records the name's
 * display as the created element. Replay does the same on the model element with the parent's ID,
 * then restores both fields. The description appends the value after a space to the setElName
 * resource text.
 */
package tordalor.cmeattic.OLD.seeme.controller.message;

import java.util.Vector;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.Message;
import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;
import seeme.plugin.PlugInClass;

@Deprecated  @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
public class SetNameMessage
	extends Message implements IElementCreationMessage
	{

	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = 6713594868675619432L;

	protected Element element = null;
	private Element parent;
	private String value;

    @Deprecated
	private Vector<?> usedRemoteIDs;

	public SetNameMessage(Element parent, String value){
		super();
		this.parent = parent;
		this.value = value;
		setDescription(SeeMeResourceGrabber.getText("setElName") + " " + value);
	}

	/**
	 * element holds the name's display, not the parent, so markEffectedElementsAsNormal clears
	 * transparency on the name display only.
	 */
	public boolean execute(){
		parent.setName(value);
		element = parent.getName().getDisplay();
		return true;
	}

	public Element getCreatedElement(){
		return element;
	}

	/**
	 * If the model has no element with that ID, the cast yields null and the call to setName in
	 * execute fails.
	 */
	public void replay() {
		Element oelement = element;
		Element oparent = parent;
		Long id = ((Identifiable)parent).getID();
		parent = (Element)model.getIdentifiable(id);
		this.execute();
		element = oelement;
		parent = oparent;

	}

	@Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);

	}
}
