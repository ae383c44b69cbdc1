/*
 * Turns a double-click on the element tree into a text edit: a typed-text node creates a new
 * diagram element from its typed text piece, while an element node inserts the element's name, or
 * its type, at the caret and links the inserted text to that element. The node is taken from the
 * tree's current selection, not from the click location.
 */
package tordalor.texteditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;

public class ElementTreeMouseListener extends MouseAdapter {
	private static final Logger LOGGER = Logger
			.getLogger(ElementTreeMouseListener.class);
	/**
	 * Both collaborators are fixed at construction: the tree supplies the selection, the view
	 * supplies the caret and the document.
	 */
	protected ElementTree elementTree;
	protected TextView textView;

	public ElementTreeMouseListener(ElementTree e, TextView t) {
		elementTree = e;
		textView = t;
	}

	public void mousePressed(MouseEvent e) {
		// Only a press with a click count of exactly two acts, so the third press of a
		// triple-click does nothing.
		if (e.getClickCount() == 2) {
			// get DefaultMutableTreeNode
			TreePath path = elementTree.getSelectionPath();

			// Nothing is selected, for example after a double-click on empty tree space.
			if (path == null)
				return;

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			if (node.getUserObject() instanceof TypedTextUserObject) {
				// The action gets an empty name and is used only for its createElement call.
				CreateSeemeElementAction createElement = new CreateSeemeElementAction(
						"", textView);
				createElement.createElement(((TypedTextUserObject) node
						.getUserObject()).getTypedTextPiece());
			} else if (node.getUserObject() instanceof ElementUserObject) {
				try {
					Element element = ((ElementUserObject) node
							.getUserObject()).getElement();
					String text;
					// A named element inserts its name's value, an unnamed one its type, padded by
					// one space on each side.
					if (element.getName() != null) {
						text = " "
								+ element.getName().getValue() + " ";
					} else {
						text = " " + element.getType() + " ";
					}

					text = TextEditorFrame.removeSpecialChars(text);
					int start = textView.getCaretPosition();
					// With the caret at the very end of the document, the text goes in one
					// position earlier, before the last character.
					if (start == textView.getSeemeTextDocument()
							.getDocument().getLength())
						start--;
					textView.getSeemeTextDocument().getDocument()
							.insertString(start, text, null);
					// The piece skips the first and last inserted character; for " Foo " inserted
					// at 10 it runs from 11 to 14.
					TextPiece textPiece = new TextPiece(start + 1, start + 1
							+ text.length() - 2, textView
							.getSeemeTextDocument());
					textPiece
							.connectWithSeemeElement(element, textView
									.getSeemeTextDocument().optionMarkConnectionWithSeemeElement);
				} catch (BadLocationException ble) {
					// On a bad offset nothing is linked; the caret position is logged with the
					// exception.
					LOGGER.warn("caretPosition="
							+ textView.getCaretPosition(), ble);
				}
			}
		}
	}
}
