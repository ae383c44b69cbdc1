package tordalor.texteditor;

import java.util.Vector;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import seeme.model.structure.Element;

/**
 * {@link TreeSelectionListener} of the Elements in the typed text.
 * Selects these Elements if a paragraph has been selected in the tree.
 */
public class ElementTreeSelectionListener implements TreeSelectionListener
{
	/**
	 * Editor frame whose caret, highlights and lists are synchronized with the tree selection.
	 */
	protected TextEditorFrame texteditor;
	
	public ElementTreeSelectionListener(TextEditorFrame t)
	{
		this.texteditor = t;
	}
	
	/**
	 * Set the text caret position to the paragraph of the clicked tree node and its snapshot
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		// Null when the selection is cleared; nothing is done in that case.
		TreePath tp = e.getNewLeadSelectionPath();
		if (tp != null)
		{
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tp.getLastPathComponent();
			Object userObject = selectedNode.getUserObject();
			if (userObject instanceof ParagraphUserObject) // a paragraph node
			{
				int position = ((ParagraphUserObject) userObject).getOffset();
				
				// A paragraph node is expected two levels below its element node; any other depth
				// needs a grandparent, or this throws.
				userObject = ((DefaultMutableTreeNode)selectedNode.getParent().getParent()).getUserObject();
				if(userObject instanceof ElementUserObject)
				{
					// do not start a loop
					texteditor.caretUpdateActionEnabled = false;
					try
					{
						Element element = ((ElementUserObject)userObject).getElement();
						// restore the snapshot in the SeeME user interface
						texteditor.restoreSnapshot(position);
						texteditor.getSeemeModel().repaint();
						Vector<Element> highlightElements = new Vector<Element>(1);
						highlightElements.add(element);
						texteditor.highlightSeemeElements(highlightElements);
						// change to the element in text in the text pane without repaint
						texteditor.selectElementInText(element, false);
						texteditor.scrollToTextOffset(position);
						// show this element as selected in the element list
						texteditor.selectElementInElementList(element);
					}
					finally
					{
						// Reset in finally, so an exception does not leave caret updates turned
						// off for good.
						texteditor.caretUpdateActionEnabled = true;
					}
				}
			} // an element node
			else if(userObject instanceof ElementUserObject)
			{
				Element element = ((ElementUserObject)userObject).getElement();
				Vector<Element> highlightElements = new Vector<Element>(1);
				highlightElements.add(element);
				texteditor.highlightSeemeElements(highlightElements);
				// change to the element in text in the text pane without repaint
				texteditor.selectElementInText(element, false);
				// show this element as selected in the element list
				texteditor.selectElementInElementList(element);
			} // a text node
			else if(userObject instanceof TypedTextUserObject)
			{
				TypedTextPiece t = ((TypedTextUserObject)userObject).getTypedTextPiece();
				// remove previous highlights
				this.texteditor.getSeemeTextDocument().removeHighlightFromTextpieces();
				// highlight this typed text portion
				t.highlight();
			}
		}
	}
}
