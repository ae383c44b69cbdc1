/*
 * Finishes a modifier created from a typed text piece. It writes the condition and uncertainty,
 * autosizes the modifier, attaches comment and vagueness, hands it to the text editor and reports
 * success in the status bar. Unlike the base class, it never moves the element to a free area. If
 * the element is not a modifier or no text piece is set, only a failure status is shown. The
 * tooltip is cleared either way.
 */
package tordalor.texteditor.elementModificationAfterCreation;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Modifier;

import tordalor.texteditor.TextEditorFrame;
import tordalor.texteditor.TypedTextPiece;

public class ModifierModificationAfterCreation extends ElementModificationAfterCreation {
	private static final Logger LOGGER = Logger.getLogger(ModifierModificationAfterCreation.class);
	public ModifierModificationAfterCreation(TypedTextPiece ttp) {
		super(ttp);
	}
	
	@Override
	public void elementCreated(TextEditorFrame texteditor, Element element) {
		
		if (ElementTypes.isModifier(element) && typedTextPiece != null) {
			try {
				String condition = typedTextPiece.getText();
				// The condition defaults to the piece's text and is replaced by an explicit,
				// non-empty modifier condition.
				if (typedTextPiece.getModifierCondition() != null && !typedTextPiece.getModifierCondition().equals("")) {
					condition = typedTextPiece.getModifierCondition();
				}
				
				
				// The cast goes through Object so the compiler accepts it whatever the declared
				// relation between Element and the modifier types. A wrong type fails at run time.
				if ((Object) element instanceof BasicModifier) {
					((BasicModifier) (Object) element).setCondition(condition);
				} else {
					((Modifier) (Object) element).setCondition(condition);
				}
				// Without an explicit uncertainty, the empty string is written.
				String uncertainty = "";
				if (typedTextPiece.getModifierUncertainty() != null && !typedTextPiece.getModifierUncertainty().equals("")) {
					uncertainty = typedTextPiece.getModifierUncertainty();
				}
				
				
				if ((Object) element instanceof BasicModifier) {
					((BasicModifier) (Object) element).setUncertainty(uncertainty);
				} else {
					((Modifier) (Object) element).setUncertainty(uncertainty);
				}
				
			} catch (BadLocationException ble) {
				// If reading the text fails, condition and uncertainty stay unset, but sizing,
				// comment, vagueness and hand-over still run.
				LOGGER.error(ble,ble);
			}
			autosizeElement(element);
			setComment(texteditor, element, true);
			setVagueness(element);
			notifyTexteditor(texteditor, element);

			element.getModel().repaint();
			texteditor.statusInfo.setText(SeeMeResourceGrabber.getText("modifier.created"));
		} else {
			texteditor.statusInfo.setText(SeeMeResourceGrabber.getText("modifier.notcreated"));
		}
		texteditor.pane.setToolTipText(null);
	}
}
