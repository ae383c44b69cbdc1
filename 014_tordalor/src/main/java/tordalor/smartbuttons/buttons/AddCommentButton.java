package tordalor.smartbuttons.buttons;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class AddCommentButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public AddCommentButton(ButtonSet context) {
		super(context);
		setCaption("C");
		setImage(SeeMeResourceGrabber.getAnyIcon("Comment.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {
		if (this.buttonSet.getSelectedElements().size() == 1) {
			String newComment = SeeMeResourceGrabber.getText("attributeDialog.newComment");
			// The comment is placed at the coordinates of the event that opened the set, and the
			// message is not recorded; the in-place editor records the comment with its text.
			IElementCreationMessage message = event.getModel().getMessageFactory().createCreateNewCommentMessageWithAlignment(
					(Element) this.buttonSet.getSelectedElements().get(0), newComment, this.buttonSet.event.getX(), this.buttonSet.event.getY(), 0, null);
			message.setShallBeRecorded(false);
			((Element) this.buttonSet.getSelectedElements().get(0)).getModel().getMessageController().process(message);
			// open inPlaceEditor and set focus
			InPlaceEditor.createInPlaceEditorForNewElement((TextContainer) message.getCreatedElement());
		}
		// The set is hidden even when no comment was created.
		ButtonSet.deactivateCurrentButtonSet();
	}
}
