package tordalor.texteditor;

import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

import seeme.model.structure.Model;

/**
 * CaretListener that links the current text position with all seeme elements found there
 * and with the paragraph in the element tree .
 */
public class InfoCaretListener implements CaretListener
{
	private static final Logger LOGGER = Logger.getLogger(InfoCaretListener.class);
	/**
	 * The Editor Frame
	 */
	private TextEditorFrame texteditor;
	
	/**
	 * To check whether the paragraph has really been changed
	 */
	private Element lastParagraph;
	
	/**
	 * Bind it to an editor frame
	 * @param t the editor frame
	 */
	public InfoCaretListener(TextEditorFrame t)
	{
		this.texteditor = t;
	}
	
	/**
	 * {@link CaretListener} of the TextEditorFrame.
	 * Corresponding Elements and paragraphs are highlighted and selected after a caret position update.
	 */
	public void caretUpdate(CaretEvent e)
	{
		// Turned off by the tree selection listener while it moves the caret itself, to avoid a
		// loop.
		if(texteditor.caretUpdateActionEnabled)
		{
			JEditorPane pane = (JEditorPane)e.getSource();
			StyledDocument doc = (StyledDocument)pane.getDocument();
			
			// select the corresponding text in the typed text list
			texteditor.getElementTree().selectTypedTextListElement(e.getDot());
			// highlight the entities in the text and all references in the SeeME data model
			texteditor.highlightSeemeElements(e.getDot());
			// get all seeme elements at this text position
			Model seemeModel = texteditor.getSeemeModel();
			Enumeration seemeElements = texteditor.getSeemeTextDocument().getSeemeElements(e.getDot(),seemeModel).elements();
			// select the first element in the list
			if(seemeElements.hasMoreElements())
			{
				// Only the first element at the caret is selected in the lists, even when several
				// overlap there.
				seeme.model.structure.Element element = (seeme.model.structure.Element)seemeElements.nextElement();
				if(element!=null)
				{
					// change to the element in text in the text pane but do not repaint
					texteditor.selectElementInText(element,false);
					texteditor.selectElementInLists(element,texteditor.getSeemeTextDocument().getDocument().getParagraphElement(e.getDot()));
				}
			}
			// restore the snapshot
			texteditor.restoreSnapshot(e.getDot());
			// update the element tree if the paragraph has changed
			if(this.lastParagraph!=texteditor.getSeemeTextDocument().getDocument().getParagraphElement(e.getDot()))
			{
				// remember the last valid paragraph
				this.lastParagraph = texteditor.getSeemeTextDocument().getDocument().getParagraphElement(e.getDot());
				// show in tree at the right position
				texteditor.updateElementTree();
			}
			
			// write the element structure and attributes at the caret to the debug frame
			Element charElement = doc.getCharacterElement(e.getDot()); 
			Element paragraphElement = charElement.getParentElement();
			try
			{
				if (texteditor.debugFrame != null)
				{
					// Clears the debug document but keeps its final implicit newline, which cannot
					// be removed.
					texteditor.debugFrame.getDoc().remove(0,texteditor.debugFrame.getDoc().getEndPosition().getOffset() - 1);
				}
			}
			catch(BadLocationException ble)
			{
				LOGGER.warn(ble,ble);
			}
			this.appendDebugString("caretPosition: " + e.getDot());
			this.appendDebugString("clicked " + charElement + " in " + paragraphElement);
			for (int i = 0; i < charElement.getElementCount(); i++)
			{
				this.appendDebugString(charElement.getElement(i));
			}
			this.appendDebugString("Character Attributes: ");
			Object key;
			Enumeration charAttributeKeys = charElement.getAttributes().getAttributeNames();
			while (charAttributeKeys.hasMoreElements())
			{
				key = charAttributeKeys.nextElement();
				this.appendDebugString(key + " = " + charElement.getAttributes().getAttribute(key));
			}
			this.appendDebugString("");
			this.appendDebugString("Paragraph Attributes: ");
			Enumeration paragraphAttributeKeys = paragraphElement.getAttributes().getAttributeNames();
			while (paragraphAttributeKeys.hasMoreElements())
			{
				key = paragraphAttributeKeys.nextElement();
				this.appendDebugString(key + " = " + paragraphElement.getAttributes().getAttribute(key));
			}
		}
	}
	
	/**
	 * Appends a string to the debug frame
	 */
	public void appendDebugString(Object o)
	{
		try
		{
			if (texteditor.debugFrame != null)
			{
				// Inserts before the document's final implicit newline, so each call appends at
				// the visible end.
				texteditor.debugFrame.getDoc().insertString(texteditor.debugFrame.getDoc().getEndPosition().getOffset() - 1, o.toString()+"\n", null);
			}
		}
		catch (BadLocationException ble)
		{
			System.err.println(ble);
		}
	}
}
