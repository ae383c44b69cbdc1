/*
 * Executes by giving an element a COMMENT specification that the element's parent's attribute
 * component builds from the stored text. Replay runs the same step against the live element that
 * has the same ID in the inherited model. The old-model resolver in CMEAtticSupport maps names
 * under seeme.controller.message onto this package, so old streams that name this message resolve
 * to this class.
 */
package tordalor.cmeattic.OLD.seeme.controller.message;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.Message;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;
import seeme.plugin.PlugInClass;

@Deprecated  @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
public class ChangeCommentMessage
	extends Message
	{
		
	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = -4863563876556095756L;

	private Element element;
	private String comment;

	public ChangeCommentMessage(Element commentContainer, String comment){
		super();
		setDescription(SeeMeResourceGrabber.getText("changeComment") + comment);
		element = commentContainer;
		this.comment = comment;
		
	}

	/**
	 * The element is cast through Object to CommentContainer, so an element that is no such
	 * container fails here with a ClassCastException, and an element without a parent fails on
	 * getParent().
	 */
	public boolean execute(){
		((CommentContainer)(Object)element).setSpecification(element.getParent().getAttributeComponent().createSpecification("COMMENT", comment));
		return true;
	}

	/**
	 * Swaps in the model's element with the stored element's ID, executes, then puts the
	 * deserialized reference back, so the message's own field is the same after replay as before.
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
		element.setTransparent(false);

	}
}
