package tordalor.texteditor;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

public class TextView extends JTextPane {

    private static final Logger LOGGER = Logger.getLogger(TextView.class);

    private static final long serialVersionUID = 4865921798720836615L;

    SeemeTextDocument seemeTextDoc;
    MouseListener mouseListener;

    private TextEditorFrame textEditor = null;

    public TextView(SeemeTextDocument doc, TextEditorFrame e) {
        super(doc.getDocument());
        seemeTextDoc = doc;
        textEditor = e;
        this.init();
    }

    public void init() {
        mouseListener = new MouseAdapter() {

            // One popup per view, created together with the listener.
            TextPopup popupMenu = new TextPopup(TextView.this);

            @Override
            public void mouseClicked(MouseEvent e) {
                // An exact match is required, so a right click with any modifier key held does not
                // open the popup.
                if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
                    popupMenu.display(e);
                }
            }
        };

        addMouseListener(mouseListener);

        addCaretListener(new InfoCaretListener(textEditor));
    }

    public Frame getParentFrame() {
        return getParentFrame(this);
    }

    /**
     * Walks up the parent chain and returns null when no Frame ancestor exists.
     */
    protected Frame getParentFrame(Container c) {
        Container parent = c.getParent();
        if (parent == null) {
            return null;
        }
        if (parent instanceof Frame) {
            return (Frame) parent;
        } else {
            return getParentFrame(parent);
        }
    }

    /**
     * Funktion zum Finden bestimmter Ausschnitte im Text. Der Text wird bei
     * bedarf selektiert und ggf. an eine bestimmte Position verschoben
     */
    public void selectElementInText(Element element, boolean moveCaret) {

        // All pieces of the element are highlighted, but only the last one enumerated is selected.
        Enumeration textPieces = seemeTextDoc.getTextPiecesForSeemeElement(element);

        seemeTextDoc.removeHighlightFromTextpieces();

        if (textPieces != null) {
            TextPiece t = null;
            while (textPieces.hasMoreElements()) {
                t = (TextPiece) textPieces.nextElement();
                t.highlight();
            }

            if (moveCaret && t != null) {
                this.moveCaretPosition(t.getStart());
                this.setSelectionStart(t.getStart());
                this.setSelectionEnd(t.getEnd());
            }
        }
    }

    public SeemeTextDocument getSeemeTextDocument() {
        return seemeTextDoc;
    }

    public void setSeemeTextDocument(SeemeTextDocument s) {
        seemeTextDoc = s;
        setStyledDocument(s.getDocument());
    }

    public Model getSeemeModel() {
        return seemeTextDoc.getModel();
    }

    public TextEditorFrame getTextEditor() {
        return textEditor;
    }

    /**
     * Returns a new, unregistered piece for the word at clickedPos, or for the current selection
     * when the click falls inside it.
     */
    public TextPiece getTextPiece(int clickedPos) {
        try {
            if (clickedPos >= this.getSelectionStart() && clickedPos <= this.getSelectionEnd()) {
                // if the user reselects at the same position (=anchorPoint)
                // testTextSelection() corrects the position
                // but the start and end pos are always the same
                // so correction must be done ...!
                if (this.getSelectionStart() == this.getSelectionEnd()) {
                    this.testTextSelection();
                }

                // else everything is OK - don't correct release pos
            } else {
                // if the sel start/end out of the current sel - correct the release pos!
                // (at the moment we only want to have a word at our disposal -> end)
                this.moveCaretPosition(clickedPos);
                this.setSelectionStart(clickedPos);
                this.setSelectionEnd(clickedPos);
                this.moveCaretPosition(clickedPos);

                this.testTextSelection();
            }

            return new TextPiece(this.getSelectionStart(), this.getSelectionEnd(), seemeTextDoc);
        } catch (BadLocationException ble) {
            LOGGER.error(ble, ble);
            return null;
        }
    }

    public TextPiece getTextPieceForSelection() {
        try {
            TextPiece textPiece = new TextPiece(this.getSelectionStart(), this.getSelectionEnd(), seemeTextDoc);

            return textPiece;
        } catch (BadLocationException ble) {
            System.err.println(ble);
        }

        return null;
    }

    /**
     * checks, if a user selected a defined textpiece(or a part of it) this
     * textpiece markes ALWAYS the whole word in which the caret stands.
     *
     * and if an user selected a part containing of more than on word, this
     * method checks the existing of spaces ==> if spaces were found the user
     * didn't selected a textpiece, only the start or end of a textpiece ==>
     * select the whole word
     *
     */
    public void testTextSelection() {

        if (this.getSelectionStart() == this.getSelectionEnd()) {
            /*
                * search for a beginning of the word in which the caret is
                * this part is usable only at the beginning of the marking
                */
            int start = this.getSelectionStart();

            /*
                * has the searched word already been marked, then a space
                * stands in front of this word
                */
            try {
                // Steps back over spaces. At offset 0, getText(-1) throws and the loop stops
                // there.
                while (seemeTextDoc.getDocument().getText(start - 1, 1).equals(" ")) {
                    start--;
                }
            } catch (BadLocationException ble) {
            }

            // A typed piece at that point takes precedence over plain word boundaries.
            TypedTextPiece t = seemeTextDoc.getTypedTextPiece(start, start);

            if (t != null) {
                this.setSelectionStart(t.getStart());
                this.setSelectionEnd(t.getEnd());
            } else {
                TextPiece word = seemeTextDoc.getWord(start);

                this.setSelectionStart(word.getStart());
                this.setSelectionEnd(word.getEnd());
            }
        }
    }
}
