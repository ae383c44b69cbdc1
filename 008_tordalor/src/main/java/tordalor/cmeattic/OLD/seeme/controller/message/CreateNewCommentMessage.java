/*
 * Adds a comment to a parent element. execute builds a COMMENT specification from the stored text
 * through the parent's attribute component and creates a CommentContainer at xpos and ypos. It
 * then records the specification's display as the created element. Replay resolves the parent by
 * ID in the inherited model and runs execute again. Afterwards it restores both stored references.
 */
package tordalor.cmeattic.OLD.seeme.controller.message;

import java.util.Vector;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.Message;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;
import seeme.plugin.PlugInClass;

@Deprecated  @PlugInClass( extensionName = "seeme-plugin-CMEAttic" )
public class CreateNewCommentMessage
	extends Message implements IElementCreationMessage
	{

	/** Eindeutige CLASS-ID */
	private final static long serialVersionUID = -6245142482667707537L;

	/**
	 * Stays null until execute runs, so getCreatedElement and markEffectedElementsAsNormal depend
	 * on a prior execute.
	 */
	private Element element = null;
	private Element parent;
	private String commenttext;
	private double xpos;
	private double ypos;

    @Deprecated
	private Vector<?> usedRemoteIDs;

	public CreateNewCommentMessage(Element parent, String commenttext,
								   double x, double y){
		super();
		this.parent = parent;
		this.commenttext = commenttext;
		this.xpos = x;
		this.ypos = y;
		setDescription(SeeMeResourceGrabber.getText("newComment"));
	}

	public boolean execute()
	{
		Specifing spec1 = parent.getAttributeComponent().createSpecification("COMMENT", commenttext);

		CommentContainer.createCommentContainer(parent, xpos, ypos, spec1);
		// The created element is taken from the specification's display, not from the return value
		// of createCommentContainer.
		element = spec1.getDisplay();
		return true;
	}


	public Element getCreatedElement(){
		return element;
	}

	/**
	 * Unlike the change messages, this looks up the parent rather than the element, because the
	 * comment is created under the parent.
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
