/*
 * Sets the text of a TextContainer element and the format-independent flag on that container's
 * display, and reports success. Replay re-applies both values to the model element with the
 * matching ID. markEffectedElementsAsNormal clears transparency on the display rather than on the
 * element itself. Old streams reach this class through the old-model resolver in CMEAtticSupport.
 */
package tordalor.cmeattic.OLD.seeme.controller.message;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.Message;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.identifiable.Identifiable;
import seeme.plugin.PlugInClass;

@Deprecated  @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
public class ChangeFreeTextMessage
	extends Message
	{
		
	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = -4568608986211239218L;

	private Element element;
	private boolean formatIndi;
	private String text;

	public ChangeFreeTextMessage(Element element, boolean formatIndi,
								 String text){
		super();
		this.element = element;
		this.formatIndi= formatIndi;
		this.text = text;
		setDescription(SeeMeResourceGrabber.getText("editFreeText"));
	}

	/**
	 * Both steps cast the element to TextContainer, so the element must be one. The text is set
	 * before the display flag is changed.
	 */
	public boolean execute(){
		((TextContainer)element).setText(text);
		((TextContainer)element).getSpecification().getDisplay().setFormatIndependent(formatIndi);

		return true;
	}


	/**
	 * The lookup uses the ID of the deserialized element, and the original reference is restored
	 * afterwards, so repeated replays always start from the stored object.
	 */
	public void replay() {
		Element oelement = element;
		Long id = ((Identifiable)oelement).getID();
		element = (Element)model.getIdentifiable(id);
		execute();
		element = oelement;

	}

	@Override
	public void markEffectedElementsAsNormal() {
		((TextContainer)element).getSpecification().getDisplay().setTransparent(false);

	}
}
