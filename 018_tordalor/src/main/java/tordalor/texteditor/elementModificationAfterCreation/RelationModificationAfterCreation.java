/*
 * Finishes a relation created from a typed text piece by attaching the piece's comment, handing
 * the relation to the text editor and repainting. It does not name, size or place the relation,
 * and it reports in the status bar whether the relation was created.
 */
package tordalor.texteditor.elementModificationAfterCreation;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

import tordalor.texteditor.TextEditorFrame;
import tordalor.texteditor.TypedTextPiece;

public class RelationModificationAfterCreation extends ElementModificationAfterCreation {

	public RelationModificationAfterCreation(TypedTextPiece ttp) {
		super(ttp);
	}
	
	@Override
	public void elementCreated(TextEditorFrame texteditor, Element element) {
		if (ElementTypes.isRelation(element) && typedTextPiece != null) {
			setComment(texteditor, element, true);
			notifyTexteditor(texteditor, element);
			element.getModel().repaint();
			texteditor.statusInfo.setText("Die Relation wurde angelegt.");
		} else {
			texteditor.statusInfo.setText("Die Relation wurde NICHT angelegt.");
		}
		texteditor.pane.setToolTipText(null);
	}

}
