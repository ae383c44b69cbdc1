/*
 * Applies the data of a typed text piece to a model element just created from it; the connector,
 * modifier and relation variants reuse parts of it. elementCreated names and autosizes the element
 * and can push it right until it overlaps no visible element. It then adds vagueness and comment
 * markers and hands the element back to the text editor through notifyTexteditor. Options of the
 * editor's SeeMe text document decide placement, whether the element stays in the new-elements
 * list, whether the connection is marked and whether the typed text is removed.
 */
package tordalor.texteditor.elementModificationAfterCreation;

import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeDialogNew;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.VaguenessMousehole;

import tordalor.texteditor.TextEditorFrame;
import tordalor.texteditor.TypedTextPiece;
import tordalor.texteditor.seemeMessages.AutosizeNowMessage;

public class ElementModificationAfterCreation {
	
	private static final Logger LOGGER = Logger.getLogger(ElementModificationAfterCreation.class);
	TypedTextPiece typedTextPiece;
	
	
	public ElementModificationAfterCreation(TypedTextPiece ttp) {
		typedTextPiece = ttp;
	}
	
	
	public void elementCreated(TextEditorFrame texteditor, Element element) {
		
		try {
			// setName gives a new element, which has no name yet, its name container.
			element.setName(typedTextPiece.getText());
		} catch (BadLocationException ble) {
			// A failed text read is only logged, and creation goes on without the text as the
			// name.
			LOGGER.error(ble,ble);
		}
		// An explicit, non-empty element name replaces the name taken from the text.
		if (typedTextPiece.getElementName() != null && !typedTextPiece.getElementName().equals("")) {
			element.setName(typedTextPiece.getElementName());
		}
		autosizeElement(element);

		if (texteditor.getSeemeTextDocument().optionAutomaticElementCreation) {
			moveToFreeArea(element);
		} else {
			texteditor.statusInfo.setText("Das Element wurde angelegt.");
			texteditor.pane.setToolTipText(null);
		}
		setVagueness(element);

		setComment(texteditor, element, true);

		notifyTexteditor(texteditor, element);
		
		element.getModel().repaint();
	}
	
	/**
	 * With seemeComment true, the comment is stored on the element and shown in a comment box.
	 * Otherwise it only appears in an info dialog. An empty or null comment does nothing in either
	 * case.
	 */
	public void setComment(TextEditorFrame texteditor, Element element, boolean seemeComment) {
		if (typedTextPiece.getComment() != null && !typedTextPiece.getComment().equals("")) {
			if (seemeComment) {
				element.setComment(typedTextPiece.getComment());
				// The box sits 10 units right of the element and 10 units above its y. An element
				// at (100, 50) with width 80 gets its box at (190, 40).
				CommentContainer.createCommentContainer(element, element.getX() + element.getWidth() + 10.0, element.getY() - 10.0, element.getComment());
			} else {
				SeeMeDialogNew dialog = new SeeMeDialogNew(texteditor, SeeMeDialog.ICON_INFO, (short) 1, "Kommentar zur Typisierung", typedTextPiece.getComment());
				dialog.setVisible(true);
			}
		}
	}
	
	protected void setVagueness(Element element) {
		if (typedTextPiece.getElementVagueness() != null && !typedTextPiece.getElementVagueness().equals("")) {
			VaguenessMousehole.createVaguenessMousehole(element, typedTextPiece.getElementVagueness());
		}
	}
	
	protected void autosizeElement(Element element) {
		// Sizing is requested as a message processed by the model's message controller, not by
		// resizing directly.
		AutosizeNowMessage asnm = new AutosizeNowMessage(element.getModel(), element.getID());
		element.getModel().getMessageController().process(asnm);
	}
	
	protected void notifyTexteditor(TextEditorFrame texteditor, Element element) {
		if (!texteditor.getSeemeTextDocument().optionAddNewElementToList) {
			texteditor.removeSeemeElementFromNewElementsList(element);
		}
		typedTextPiece.connectWithSeemeElement(element, texteditor.getSeemeTextDocument().optionMarkConnectionWithSeemeElement);
		if (texteditor.getSeemeTextDocument().optionRemoveTypedText) {
			texteditor.getSeemeTextDocument().removeTypedText(typedTextPiece);
		}
	}
	
	protected void moveToFreeArea(Element element) {
		
		double abstand = 10;
		
		Model model = element.getModel();
		List<Element> visibleElements = model.getAllVisibleElements();
		// Every occurrence of the element itself is dropped, so it never counts as its own
		// obstacle. Canvas connectors are dropped as well.
		while (visibleElements.contains(element)) {
			visibleElements.remove(element);
		}
		Iterator<Element> iterator = visibleElements.iterator();
		while (iterator.hasNext()) {
			if (ElementTypes.isCanvasConnector(iterator.next())) {
				iterator.remove();
			}
		}
		
		// Each pass finds every remaining element that overlaps the current bounds and sets x to
		// the farthest right edge plus the 10-unit gap. Only x changes. Example: an element at x 0
		// that overlaps one at x 20 with width 40 moves to x 70, and the next pass checks the rest
		// against the new bounds.
		boolean wiederholen = true;
		while (wiederholen) {
			wiederholen = false;
			double x = element.getX();
			if (visibleElements.size() > 0) {
				for (Iterator<Element> hitIterator = visibleElements.iterator(); hitIterator.hasNext();) {
					Element hitElement = hitIterator.next();
					if (hitElement.intersects(element.getBounds())) {
						x = Math.max(x, hitElement.getX() + hitElement.getWidth() + abstand);
						// Each hit element leaves the list, so every repeating pass shrinks the
						// list and the loop ends.
						hitIterator.remove();
						wiederholen = true;
					}
				}
				element.setX(x);
			}
			// The element is embedded in the canvas connector at its current position on every
			// pass, and the last pass fixes its final place.
			element.embed(element.getModel().getCanvasConnector(), element.getX(), element.getY());
		}
		
	}
	
}
