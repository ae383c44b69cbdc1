/*
 * Sets a comment container's specification value, font alignment and text format together in one
 * execute call. The constructor captures the target and the new values, and execute writes them.
 * replay looks up the matching object by ID in the current model, runs execute on it, and then
 * restores the stored reference.
 */
package seeme.controller.message;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;

public class ChangeCommentMessageWithAlignment extends Message{

	private static final long serialVersionUID = 4533120583696152553L;
	private Element element;
	private String comment;
	private int fontAlignment;
	private TextFormatValue tfv;
	
	public ChangeCommentMessageWithAlignment( CommentContainer commentContainer , String comment, int fontAlignment, TextFormatValue tfv ) {
		setDescription(getResourceGrabber().getText("changeComment")+": "+comment);
		this.element = commentContainer;
		this.comment = comment;
		this.tfv = tfv;
		this.fontAlignment = fontAlignment;
	}
	
	public boolean execute() {

		// The element field is private and only assigned from a CommentContainer in the
		// constructor, so these casts hold.
		Specifing spec = ((CommentContainer)element).getSpecification();
		spec.setValue( comment );
		((CommentContainer)element).setFontAlignment(fontAlignment);
		applyFormat((CommentContainer)element, tfv);
		return true;		
	}
	
	public void replay(){
		// Keeps the original reference so the message still points at it after execute has run on
		// the model's copy.
		Element oelement = element;
		
		Long id = ((Identifiable) oelement).getID();
		element=(Element) model.getIdentifiable(id.longValue());
		
		execute();
		
		element=oelement;
	}

	public void markEffectedElementsAsNormal(){
		element.setTransparent(false);
	}
}
