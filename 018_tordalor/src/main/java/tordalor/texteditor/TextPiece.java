/*
 * Marks a span of a Swing document with two `Position` objects that shift as text is edited, and
 * reads the current text between them. It links the span to model elements by storing each
 * element's ID in a per-character attribute that holds an ID vector, optionally recolouring the
 * background. It registers and unregisters those links through the owning `SeemeTextDocument`. The
 * positions are not serialized: `writeObject` stores their current offsets, and
 * `afterSerialisation` must run after reading to rebuild them, since they are null until then. It
 * also supplies the painting hooks and overlap test used by `TextPieceHighlighter`.
 */
package tordalor.texteditor;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.plugin.PlugInClass;

@PlugInClass(extensionName = "seeme-plugin-TextEditor")
public class TextPiece implements Serializable {

    private static final Logger LOGGER = Logger.getLogger(TextPiece.class);
    private static final long serialVersionUID = 0L;

    /**
     * Fallback background for connected text, used when the element has no `bgColor1` or when that
     * colour is pure white, so the marking still differs from a white page.
     */
    Color othersColor = new Color(225, 225, 225);

    /**
     * Live document positions, so `getStart()` and `getEnd()` follow later insertions and
     * removals; `writeObject` copies their offsets into the serial fields below.
     */
    protected transient Position startPos = null;
    protected transient Position endPos = null;

    /**
     * Offset snapshots that only carry meaning between `writeObject` and `afterSerialisation`;
     * nothing else reads them.
     */
    private int serialStartPos = 0;
    private int serialEndPos = 0;

    protected SeemeTextDocument seemeTextDocument = null;
    protected static final String ORIGINAL_BACKGROUND_COLOR = "ORIGINAL_BACKGROUND_COLOR";

    /**
     * `createPosition` throws `BadLocationException` when an offset lies outside the document, so
     * an invalid range fails here and no piece is created.
     */
    public TextPiece(int startOffset, int endOffset, SeemeTextDocument seemeTextDocument) throws BadLocationException {
        this.seemeTextDocument = seemeTextDocument;

        Document doc = seemeTextDocument.getDocument();

        startPos = doc.createPosition(startOffset);
        endPos = doc.createPosition(endOffset);
    }

    public Position getStartPos() {
        return startPos;
    }

    public Position getEndPos() {
        return endPos;
    }

    /**
     * Returns the current offset, which may differ from the constructor argument once text before
     * the piece has been edited.
     */
    public int getStart() {
        return startPos.getOffset();
    }

    public int getEnd() {
        return endPos.getOffset();
    }

    /**
     * The length is end minus start, so a piece whose positions have collapsed together returns an
     * empty string.
     */
    public String getText() throws BadLocationException {
        return seemeTextDocument.getDocument().getText(getStart(), getEnd() - getStart());
    }

    public void highlight() {
        seemeTextDocument.highlightTextPiece(this);
    }

    public void removeHighlight() {
        seemeTextDocument.removeHighlightTextPiece(this);
    }

    /**
     * Does nothing when the element has no model. Each character is processed on its own because
     * neighbouring characters can carry different ID vectors and colours.
     */
    public void connectWithSeemeElement(Element element, boolean markConnection) {
        Model seemeModel = element.getModel();

        if (seemeModel != null) {
            seemeTextDocument.registerSeemeElementTextPiece(element, this);

            // insert seemeElementID as a character attribute into the text
            // start at the beginning of the text piece
            // and finish at the end (-> end-start characters)
            for (int i = this.getStart(); i < this.getEnd(); i++) {

                javax.swing.text.Element e = seemeTextDocument.getDocument().getCharacterElement(i);

                SimpleAttributeSet attr = new SimpleAttributeSet(e.getAttributes());

                if (markConnection) {
                    Color c = null;

                    if (element.getBgColor1() != null) {
                        c = element.getBgColor1();
                    }

                    // Example: a null `bgColor1` and a pure white one both end up as `othersColor`
                    // (225,225,225); any other colour is used unchanged.
                    c = c == null ? this.othersColor : c;
                    c = c.equals(new Color(255, 255, 255)) ? this.othersColor : c;

                    StyleConstants.getBackground(attr);
                    StyleConstants.setBackground(attr, c);
                }

                Vector<Long> ids = null;

                if (attr.isDefined(TextEditorFrame.CONNECTED_SEEME_ELEMENTS)) {
                    ids = new Vector<Long>((Vector<Long>) attr.getAttribute(TextEditorFrame.CONNECTED_SEEME_ELEMENTS));
                }

                // The ID vector is copied or created per character and stored in the attribute set,
                // so vectors shared with other runs are not changed.
                if (ids == null) {
                    ids = new Vector<Long>(1);
                }
                // The vector is stored before the ID is added; since the attribute set keeps this
                // same reference, the later `add` still ends up in `attr`.
                attr.addAttribute(TextEditorFrame.CONNECTED_SEEME_ELEMENTS, ids);

                if (!ids.contains(element.getID())) {
                    ids.add(element.getID());
                }

                // With replace set to false, `attr` is merged into the character's existing
                // attributes. The loop bound calls `getEnd()` again on every pass.
                seemeTextDocument.getDocument().setCharacterAttributes(i, 1, attr, false);
            }
        }
    }

    /**
     * Same as the three-argument form, with the pieces also unregistered from the document.
     */
    public void removeConnectionWithSeemeElements(Model model, boolean markConnection) {
        this.removeConnectionWithSeemeElements(model, markConnection, true);
    }

    /**
     * Strips the ID attribute from every character in the span and resolves the IDs through
     * `model` into a list of distinct elements. When `removeFromHashtable` is true, it then
     * unregisters this piece from each of those elements.
     */
    public void removeConnectionWithSeemeElements(Model model, boolean markConnection, boolean removeFromHashtable) {
        Vector<Element> elements = new Vector<Element>(10);

        for (int i = this.getStart(); i < this.getEnd(); i++) {

            javax.swing.text.Element e = seemeTextDocument.getDocument().getCharacterElement(i);

            SimpleAttributeSet attr = new SimpleAttributeSet(e.getAttributes());
            if (markConnection) {
                StyleConstants.setBackground(attr, Color.white);
            }

            Vector<Long> ids = null;

            if (attr.isDefined(TextEditorFrame.CONNECTED_SEEME_ELEMENTS)) {
                ids = (Vector<Long>) attr.getAttribute(TextEditorFrame.CONNECTED_SEEME_ELEMENTS);
                // The key is removed from the copy, so the write below must replace the whole
                // attribute set; a merging write would leave the old key in place.
                attr.removeAttribute(TextEditorFrame.CONNECTED_SEEME_ELEMENTS);
            }

            if (ids != null) {
                Iterator<Long> idsIter = ids.iterator();
                while (idsIter.hasNext()) {
                    Long id = idsIter.next();

                    Element element = (Element) model.getIdentifiable(id);

                    if (!elements.contains(element)) {
                        elements.add(element);
                    }
                }
            }

            seemeTextDocument.getDocument().setCharacterAttributes(i, 1, attr, true);
        }

        if (removeFromHashtable) {
            Iterator<Element> elementsIter = elements.iterator();

            while (elementsIter.hasNext()) {
                Element element = elementsIter.next();

                seemeTextDocument.unRegisterSeemeElementTextPiece(element, this);
            }
        }
    }

    /**
     * Copies the live offsets into the serial fields before `defaultWriteObject` writes the
     * non-transient fields, so the saved range matches the document at save time.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        try {
            serialStartPos = startPos.getOffset();
            serialEndPos = endPos.getOffset();

            stream.defaultWriteObject();
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * Rebuilds the positions from the stored offsets against `seemeTextDocument`. If either offset
     * is invalid, the error is only logged, and any position not yet rebuilt stays null.
     */
    public void afterSerialisation() {
        try {
            startPos = seemeTextDocument.getDocument().createPosition(serialStartPos);
            endPos = seemeTextDocument.getDocument().createPosition(serialEndPos);
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
    }

    /**
     * Picks a new random colour on every call, so a piece's colour changes on each repaint. A
     * 1-pixel stroke and 50% source-over alpha keep the text under the highlight readable.
     */
    public void initGraphics(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;

        Random r = new Random();
        g.setColor(new Color(r.nextInt(256), r.nextInt(256), r.nextInt(256)));

        g.setStroke(new BasicStroke(1));
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
    }

    /**
     * Fills the rectangle with whatever colour and composite `initGraphics` last set, so
     * `initGraphics` has to run first.
     */
    public void paintHighlight(boolean first, boolean last, Rectangle highlightRect, Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;

        g.fill(highlightRect);
    }

    public boolean intersects(TextPiece t) {
        return intersects(this, t.getStart(), t.getEnd());
    }

    public boolean intersects(int start, int end) {
        return intersects(this, start, end);
    }

    /**
     * Treats both ranges as closed intervals, so ranges that only touch count as overlapping.
     * Example: a piece at 5..10 against the range 10..12 matches the second clause, and a piece at
     * 2..20 against the range 5..10 matches the third.
     */
    public static boolean intersects(TextPiece t, int start, int end) {
        boolean intersects = (t.getStart() >= start && t.getStart() <= end)
                || (t.getEnd() >= start && t.getEnd() <= end)
                || (t.getStart() <= start && t.getEnd() >= end);

        return intersects;
    }

}
