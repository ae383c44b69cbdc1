/*
 * Creates free text on an element: execute builds a FREETEXT specification from the stored text,
 * places a TextContainer at X and Y with the headline font, and sets its format-independent flag.
 * Replay repeats this on the model element with the stored element's ID. getCreatedElement reports
 * the element the text was placed on. The new container is kept in tlc.
 */
package tordalor.cmeattic.OLD.seeme.controller.message;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.Message;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;
import seeme.plugin.PlugInClass;

@Deprecated @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
public class CreateFreeTextMessage
	extends Message implements IElementCreationMessage
	{
		
	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = -7615815416535360006L;

	private Element element;
	private Specifing spec;
	private double X;
	private double Y;
	private String text;
	private TextContainer tlc;
	private boolean formatIndi;

	public CreateFreeTextMessage(Element element, double X, double Y,
								 Specifing spec, boolean formatIndi, String text){
		super();
		this.element = element;
		this.X = X;
		this.Y = Y;
		this.spec = spec;
		this.text = text;
		this.formatIndi = formatIndi;
		setDescription(SeeMeResourceGrabber.getText("newFreeText") + " " + text);
	}

	/**
	 * The spec given to the constructor is replaced here on every run, so only the text, position
	 * and flag passed in affect the result.
	 */
	public boolean execute(){
		spec = element.getAttributeComponent().createSpecification("FREETEXT", text);
		tlc = TextContainer.createTextContainer(element, X, Y, spec, "FontOfHeadline");
		tlc.setFontType("FontOfHeadline");
		tlc.setFormatIndependent(formatIndi);
		return true;
	}


	/**
	 * Returns the element that received the text, not the new container in tlc.
	 */
	public Element getCreatedElement(){
		return element;
	}

	public void replay() {
		Element oelement = element;
		Long id = ((Identifiable)oelement).getID();
		element = (Element)model.getIdentifiable(id);
		execute();
		element = oelement;

	}

	/**
	 * tlc is only set by execute, so this needs execute or replay to have run first; otherwise tlc
	 * is still null.
	 */
	@Override
	public void markEffectedElementsAsNormal() {
		tlc.setTransparent(false);

	}
}
