/*
 * Holds the editor's styled text together with the links between text ranges and elements of a
 * model, and is serialized as one object. Element ids map to vectors of text pieces in
 * seemeElementsToText. Typed text pieces, underlined pieces and the ids of newly created elements
 * each have their own vector. The same connections are also stored in the text as character
 * attributes under TextEditorFrame.CONNECTED_SEEME_ELEMENTS, and rebuildSeemeElementsToText
 * rebuilds the id map from them. Snapshots are tied to paragraphs through the
 * CONNECTED_SEEME_SNAPSHOT paragraph attribute. Changes to typed text are reported to the
 * registered TextChangeListeners, and setModel must run before removeDeletedSeemeElements, which
 * looks ids up in the stored model.
 */
package tordalor.texteditor;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.identifiable.Identifiable;
import seeme.plugin.PlugInClass;

@PlugInClass(extensionName = "seeme-plugin-TextEditor")
public class SeemeTextDocument implements Serializable
{
    private static final Logger LOGGER =
        Logger.getLogger (SeemeTextDocument.class);

    private static final long serialVersionUID = 0L;
    protected StyledDocument document = null;
    /**
     * Transient, so it is null after deserialization until setModel is called again.
     */
    protected transient Model seemeModel = null;
    /**
     * Keys are Long element ids and values are Vectors of TextPiece; a vector can become empty and
     * still stay under its key.
     */
    protected Hashtable seemeElementsToText;
    /**
     * Transient, so readObject recreates it; field initializers do not run for a deserialized
     * object.
     */
    protected transient Vector textChangeListeners = new Vector (2);
    protected Vector <TypedTextPiece> typedTextPieces = new Vector (10);
    Vector highlightTextPieces = new Vector (10);
    /**
     * Holds element ids rather than element objects, so the add and remove calls compare ids.
     */
    protected Vector newSeemeElements = new Vector (10);
    public String lastSnapshot = null;

    /**
     * Editor settings that are saved with the document; readObject resets the four optionShow
     * filter flags to false.
     */
    public boolean optionMarkTypedText = true;
    public boolean optionMarkConnectionWithSeemeElement = true;
    public boolean optionRemoveTypedText = true;
    public boolean optionAddNewElementToList = true;
    public boolean optionTypedTextInTree = true;
    public int optionSortTypedText = SortedTreeModel.SORT_TT_TEXT_ORDER;
    public boolean optionOnlyNewElementsInTree = false;
    public boolean optionAutomaticElementCreation = true;
    public boolean optionElementTreeShowRelations = true;
    public boolean optionEmbeddingHierarchy = false;
    public boolean optionSortOnElementType = true;
    public boolean optionShowVisibleOnly = false;
    public boolean optionShowUnconnectedOnly = false;
    public boolean optionShowUnconnectedOnly_wholeText = false;
    public boolean optionShowHiddenOnly = false;

    /**
     * Window bounds and the divider location are serialized with the text, so each saved document
     * carries its own layout.
     */
    public Rectangle texteditorPos = null;
    public Rectangle debugPos = null;
    public int mainSplitPaneDividerLocation = 600;

    public SeemeTextDocument ()
    {
        document = new DefaultStyledDocument();

        // Puts font size 24 on the first character position of the still empty document, so the
        // content it starts with carries that size.
        SimpleAttributeSet attr = new SimpleAttributeSet ();
        StyleConstants.setFontSize (attr, 24);
        getDocument().setCharacterAttributes (0, 1, attr, false);

        seemeElementsToText = new Hashtable (100);
    }

    public StyledDocument getDocument ()
    {
        return document;
    }

    /**
     * Creates the vector for an id on first use and skips a piece that is already in it by equals,
     * so repeated registration adds no duplicates.
     */
    public void registerSeemeElementTextPiece (Long elementId, TextPiece textPiece)
    {
        Vector connectedTextpieces =
            (Vector) seemeElementsToText.get (elementId);
        if (connectedTextpieces == null)
        {
            connectedTextpieces = new Vector ();
            seemeElementsToText.put (elementId, connectedTextpieces);
        }

        if (!connectedTextpieces.contains (textPiece))
        {
            connectedTextpieces.add (textPiece);
        }
    }

    public void registerSeemeElementTextPiece (Element element,
            TextPiece textPiece)
    {
        registerSeemeElementTextPiece (element.getID(), textPiece);
    }

    public void unRegisterSeemeElementTextPiece (Element element,
            TextPiece textPiece)
    {
        // A null element does nothing.
        if (element != null)
        {
            Vector connectedTextpieces =
                (Vector) seemeElementsToText.get (element.getID());

            Vector textPieces = new Vector (10);

            if (connectedTextpieces != null)
            {
                // Every connected piece that intersects the range of the given piece is dropped
                // from the map and loses its underline, not only a piece equal to the given one.
                for (Iterator iter = connectedTextpieces.iterator();
                     iter.hasNext();)
                {
                    TextPiece t = (TextPiece) iter.next();
                    int start = textPiece.getStart();
                    int ende = textPiece.getEnd();
                    if (t.intersects (start,
                            ende))
                    {
                        iter.remove();
                        removeHighlightTextPiece (t);
                        textPieces.add (t);
                    }
                }
            }

            // The matched pieces are collected first and their connections removed in a second
            // pass, after the iteration over the mapped vector has finished.
            for (Iterator iter = textPieces.iterator(); iter.hasNext();)
            {
                TextPiece t = (TextPiece) iter.next();
                t.removeConnectionWithSeemeElements (element.getModel(), true,
                                                     false);
            }

        }
    }

    public Enumeration getTextPiecesForSeemeElement (Element element)
    {
        // Returns a live enumeration over the mapped vector, or an empty one when the element has
        // no id or no pieces.
        if (element.getID() != null)
        {
            Vector connectedTextpieces =
                (Vector) seemeElementsToText.get (element.getID());

            if (connectedTextpieces != null)
            {
                return connectedTextpieces.elements();
            }
            else
            {
                return new Vector (1).elements();
            }
        }
        else
        {
            return new Vector (1).elements();
        }
    }

    public Hashtable getSeemeElementsToText ()
    {
        return seemeElementsToText;
    }

    public void removeDeletedSeemeElements ()
    {
        // For each id the stored model no longer resolves, every piece under that id is
        // un-underlined and disconnected, and then the key is removed.
        Enumeration ids = seemeElementsToText.keys();
        while (ids.hasMoreElements())
        {
            Long id = (Long) ids.nextElement();
            if (seemeModel.getIdentifiable (id) == null)
            {
                Vector textPieces = (Vector) seemeElementsToText.get (id);

                if (textPieces != null)
                {
                    for (int i = 0; i < textPieces.size(); i++)
                    {
                        TextPiece t = (TextPiece) textPieces.get (i);
                        removeHighlightTextPiece (t);
                        t.removeConnectionWithSeemeElements (seemeModel, true,
                                                             false);
                    }
                }
                seemeElementsToText.remove (id);
            }
        }
    }

    /**
     * Returns the first typed piece in list order that intersects the range, or null when none
     * does.
     */
    public TypedTextPiece getTypedTextPiece (int start, int end)
    {
        for (Iterator iter = typedTextPieces.iterator(); iter.hasNext();)
        {
            TypedTextPiece t = (TypedTextPiece) iter.next();
            if (t.intersects (start, end))
            {
                return t;
            }
        }
        return null;
    }

    public Vector getSeemeElements (int position, Model seemeModel)
    {
        Vector elements = new Vector (10);

        // Reads the element ids from the character attributes at the position and resolves them in
        // the given model. A missing id triggers removeDeletedSeemeElements and is left out of the
        // result, which is empty when the attribute is absent.
        javax.swing.text.Element charElement =
            document.getCharacterElement (position);
        javax.swing.text.Element paragraphElement =
            charElement.getParentElement();
        if (charElement.getAttributes().getAttribute (TextEditorFrame.
                CONNECTED_SEEME_ELEMENTS) != null)
        {
            Vector ids = (Vector) charElement.getAttributes().getAttribute (
                TextEditorFrame.CONNECTED_SEEME_ELEMENTS);
            if (ids.size() > 0)
            {
                for (Iterator idIterator = ids.iterator();
                     idIterator.hasNext();)
                {

                    Element element = (Element) seemeModel.getIdentifiable (
                        (Long) idIterator.next());
                    if (element != null)
                    {
                        elements.add (element);
                    }
                    else
                    {
                        removeDeletedSeemeElements();
                    }
                }
            }
        }
        return elements;
    }

    /**
     * Returns the snapshot name stored on the paragraph that contains the position, or null when
     * the paragraph has none.
     */
    public String getSnapshotName (int position)
    {
        String snapshotName = null;
        javax.swing.text.Element charElement =
            document.getCharacterElement (position);
        javax.swing.text.Element paragraphElement =
            charElement.getParentElement();
        if (paragraphElement.getAttributes().getAttribute (TextEditorFrame.
                CONNECTED_SEEME_SNAPSHOT) != null)
        {
            snapshotName =
                (String) paragraphElement.getAttributes().getAttribute (
                TextEditorFrame.CONNECTED_SEEME_SNAPSHOT);
        }
        return snapshotName;
    }

    public Enumeration getParagraphs (String snapshotName)
    {
        Vector snapshotParagraphs = new Vector (2);

        // The children of the default root are the paragraphs; only those whose snapshot attribute
        // equals the name are returned.
        Enumeration paragraphs = ((AbstractDocument.AbstractElement) document.
            getDefaultRootElement()).children();
        while (paragraphs.hasMoreElements())
        {
            javax.swing.text.Element paragraphElement =
                (javax.swing.text.Element) paragraphs.nextElement();
            if (paragraphElement.getAttributes().getAttribute (TextEditorFrame.
                    CONNECTED_SEEME_SNAPSHOT) != null)
            {
                if (snapshotName.equals (paragraphElement.getAttributes().
                        getAttribute (TextEditorFrame.CONNECTED_SEEME_SNAPSHOT)))
                {
                    snapshotParagraphs.add (paragraphElement);
                }
            }
        }
        return snapshotParagraphs.elements();
    }

    public void addTextChangeListener (TextChangeListener l)
    {
        if (!textChangeListeners.contains (l))
        {
            textChangeListeners.add (l);
        }
    }

    public void removeTextChangeListener (TextChangeListener l)
    {
        if (textChangeListeners.contains (l))
        {
            textChangeListeners.remove (l);
        }
    }

    /**
     * Listeners are notified even when the piece was already in the list and was not added again.
     */
    public void addTypedText (TypedTextPiece t)
    {
        if (!typedTextPieces.contains (t))
        {
            typedTextPieces.add (t);
        }
        for (Iterator listeners = textChangeListeners.iterator();
             listeners.hasNext();)
        {
            TextChangeListener l = (TextChangeListener) listeners.next();
            l.typedTextAdded (t);
        }

    }

    public void removeTypedText (TypedTextPiece t)
    {
        removeTypedText (t, true);
    }

    /**
     * With removeMark false the piece leaves the list and listeners are told, but its mark stays
     * in the text.
     */
    public void removeTypedText (TypedTextPiece t, boolean removeMark)
    {
        typedTextPieces.remove (t);
        if (removeMark)
        {
            t.removeMark();
        }
        for (Enumeration listeners = textChangeListeners.elements();
             listeners.hasMoreElements();)
        {
            TextChangeListener l = (TextChangeListener) listeners.nextElement();
            l.typedTextDeleted (t);
        }
    }

    public void removeTypedText (int startOffset, int endOffset)
    {
        // Intersecting pieces are collected before removal because removeTypedText takes them out
        // of the vector being enumerated, and removing during the enumeration would skip elements.
        Vector removeElements = new Vector (10);
        for (Enumeration elements = typedTextPieces.elements();
             elements.hasMoreElements();)
        {
            TypedTextPiece t = (TypedTextPiece) elements.nextElement();
            if (TextPiece.intersects (t, startOffset, endOffset))
            {
                removeElements.add (t);
            }
        }
        for (Enumeration elements = removeElements.elements();
             elements.hasMoreElements();)
        {
            TypedTextPiece t = (TypedTextPiece) elements.nextElement();
            removeTypedText (t);
        }
    }

    public Enumeration <TypedTextPiece> getTypedTextPieces ()
    {
        return typedTextPieces.elements();
    }

    public void highlightTextPiece (TextPiece t)
    {
        // Underlines the range from start to end, for example 3 to 8 gives a length of 5, and
        // records the piece so it can be found later.
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setUnderline (attr, true);
        getDocument().setCharacterAttributes (t.getStart(), t.getEnd() -
                                              t.getStart(), attr, false);
        highlightTextPieces.add (t);
    }

    public void removeHighlightTextPiece (TextPiece t)
    {
        // A failure while clearing the underline is only printed, and the piece is still taken out
        // of the highlighted list.
        try
        {
            SimpleAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setUnderline (attr, false);
            getDocument().setCharacterAttributes (t.getStart(), t.getEnd() -
                    t.getStart(), attr, false);
        }
        catch (Exception e)
        {
            System.err.println ("removeHighlightTextPiece (): " + e.getMessage());
        }

        highlightTextPieces.remove (t);
    }

    public void removeHighlightFromTextpieces ()
    {
        for (Enumeration elements = highlightTextPieces.elements();
             elements.hasMoreElements();)
        {
            TextPiece t = (TextPiece) elements.nextElement();
            t.removeHighlight();
        }
    }

    public void removeNewSeemeElement (Identifiable i)
    {
        newSeemeElements.remove (i.getID());
    }

    public void addNewSeemeElement (Identifiable i)
    {
        if (!newSeemeElements.contains (i.getID()))
        {
            newSeemeElements.add (i.getID());
        }
    }

    public Enumeration getNewSeemeElements ()
    {
        return newSeemeElements.elements();
    }

    /**
     * Space, newline, period, comma, semicolon and colon end a word.
     */
    protected boolean isStopCharacter (String s)
    {
        return s.equals(" ") || s.equals("\n") || s.equals(".") ||
            s.equals(",") || s.equals(";") || s.equals(":");
    }


    /**
     * Example with text "ab cd." and position 4: the back scan reads d? no, it reads c at 3 and
     * then the space at 2, so startPos returns to 3. The forward scan reads d at 4 and the period
     * at 5, reaching endPos 6, then backs off to 5. The piece covers "cd", offsets 3 to 5.
     */
    public TextPiece getWord (int position)
    {
        int startPos = position;
        int endPos = position;
        String s = "";
        try
        {
            while (!isStopCharacter (s) && startPos > 0)
            {
                startPos--;
                s = document.getText (startPos, 1);
            }
            // Steps past the stop character the scan landed on, which only happens when the scan
            // stopped above offset 0.
            if (startPos > 0)
            {
                startPos++;
            }

            s = "";
            int docLen = document.getLength();
            while (!isStopCharacter (s) && endPos < docLen)
            {
                endPos++;
                s = document.getText (endPos - 1, 1);
            }

            // Backs off the trailing stop character when the scan stopped on one.
            if (isStopCharacter (s))
            {
                endPos--;
            }

            return new TextPiece (startPos, endPos, this);
        }
        catch (BadLocationException ble)
        {
            // On a bad offset it falls back to an empty piece at the requested position, and to
            // null if even that cannot be built.
            System.err.println ("getWord (): position=" + position + ", startPos=" + startPos + ", endPos=" + endPos +
            ", document.getLength ()=" + document.getLength());
            LOGGER.error (ble, ble);
            try
            {
                return new TextPiece (position, position,
                                      SeemeTextDocument.this);
            }
            catch (BadLocationException ble2)
            {
                LOGGER.error (ble2, ble2);
                return null;
            }
        }
    }

    /**
     * Drops the element-to-text connections and typed pieces that the deletion collapsed to zero
     * length at its offset; the keys themselves remain, and typed pieces leave their marks in place.
     */
    public void textDeleted (int offset, int length)
    {
        for (Enumeration keys = seemeElementsToText.keys();
             keys.hasMoreElements();)
        {
            Long key = (Long) keys.nextElement();
            for (Iterator textpieces =
                    ((Vector) seemeElementsToText.get (key)).iterator();
                 textpieces.hasNext();)
            {
                TextPiece t = (TextPiece) textpieces.next();
                // Only a piece reduced to zero length exactly at the deletion offset counts, for
                // example a piece from 5 to 5 after deleting text that starts at 5.
                if (t.getStart() == t.getEnd() && t.getStart() == offset)
                {
                    textpieces.remove();
                }
            }
        }

        Vector removeElements = new Vector (10);
        for (Enumeration elements = typedTextPieces.elements();
             elements.hasMoreElements();)
        {
            TypedTextPiece t = (TypedTextPiece) elements.nextElement();
            if (t.getStart() == t.getEnd() && t.getStart() == offset)
            {
                removeElements.add (t);
            }
        }

        for (Enumeration elements = removeElements.elements();
             elements.hasMoreElements();)
        {
            TypedTextPiece t = (TypedTextPiece) elements.nextElement();
            removeTypedText (t, false);
        }

    }

    /**
     * Scans every position and keeps each element's current run in currElements as id to start
     * offset. When an id is absent at a position, its run ends there and is registered. For
     * example, an element present at 2, 3 and 4 but not at 5 becomes a piece from 2 to 5.
     */
    public void rebuildSeemeElementsToText (Model model)
    {
        // The old map is replaced, so every connection comes only from the text attributes.
        seemeElementsToText = new Hashtable (100);
        Hashtable currElements = new Hashtable (4);

        for (int caretPos = 0; caretPos < document.getLength(); caretPos++)
        {
            Vector seemeElementIdsVector = new Vector (10);
            Vector seemeElementsVector = getSeemeElements (caretPos, model);
            for (Enumeration seemeElements = seemeElementsVector.elements();
                 seemeElements.hasMoreElements();)
            {
                Element seemeElement =
                    (Element) seemeElements.nextElement();
                seemeElementIdsVector.add (seemeElement.getID());
                if (!currElements.containsKey (seemeElement.getID()))
                {
                    currElements.put (seemeElement.getID(), caretPos);
                }
            }
            for (Enumeration currElementsEnum = currElements.keys();
                 currElementsEnum.hasMoreElements();)
            {
                Long seemeElementID = (Long) currElementsEnum.nextElement();
                if (!seemeElementIdsVector.contains (seemeElementID))
                {
                    Integer start = (Integer) currElements.get (seemeElementID);
                    try
                    {
                        registerSeemeElementTextPiece (seemeElementID,
                                new TextPiece (start.intValue(), caretPos, this));
                    }
                    catch (BadLocationException ble)
                    {
                        LOGGER.error (ble, ble);
                    }
                    currElements.remove (seemeElementID);
                }
            }
        }
    }

    private void readObject (ObjectInputStream stream)
    throws IOException, ClassNotFoundException
    {
        // After the default fields are read, every stored text piece is given its
        // afterSerialisation call, including the pieces in each vector of the id map.
        stream.defaultReadObject();
        textPiecesAfterSerialisation (typedTextPieces.elements());
        textPiecesAfterSerialisation (highlightTextPieces.elements());
        for (Enumeration textPieceVectors = seemeElementsToText.elements();
             textPieceVectors.hasMoreElements();)
        {
            Vector textPieces = (Vector) textPieceVectors.nextElement();
            textPiecesAfterSerialisation (textPieces.elements());
        }
        textChangeListeners = new Vector (2);

        optionShowVisibleOnly = false;
        optionShowUnconnectedOnly = false;
        optionShowUnconnectedOnly_wholeText = false;
        optionShowHiddenOnly = false;
    }

    protected void textPiecesAfterSerialisation (Enumeration elements)
    {
        while (elements.hasMoreElements())
        {
            TextPiece t = (TextPiece) elements.nextElement();
            t.afterSerialisation();
        }

    }

    public Model getModel ()
    {
        return seemeModel;
    }

    public void setModel (Model model)
    {
        seemeModel = model;
    }
}
