/*
 * A `DefaultHighlighter` that, after normal highlight painting, draws its own list of
 * `TextPiece`s. For each piece it converts every offset from start to end into a view rectangle
 * and fills the area between each pair of neighbouring offsets. Nothing extra is drawn until
 * `install` has recorded the text component.
 */
package tordalor.texteditor;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

public class TextPieceHighlighter extends DefaultHighlighter {

    private static final Logger LOGGER = Logger.getLogger(TextPieceHighlighter.class);

    /**
     * The list order is the paint order. `addTextPiece` does not check for duplicates, and
     * `removeTextPiece` removes only the first matching entry.
     */
    protected Vector<TextPiece> textPieces = new Vector<TextPiece>(50);

    JTextComponent textComponent = null;
    JScrollPane scrollPane = null;

    public TextPieceHighlighter(JScrollPane s) {
        super();
        this.scrollPane = s;
    }

    @Override
    public void paint(Graphics g) {

        // Standard highlights such as the selection are painted first, so the pieces are drawn
        // over them.
        super.paint(g);

        if (textComponent != null) {

            Iterator<TextPiece> piecesIter = textPieces.iterator();

            while (piecesIter.hasNext()) {

                TextPiece t = piecesIter.next();

                int firstChar = t.getStart();
                int lastChar = t.getEnd();

                if (scrollPane != null) {
                }

                t.initGraphics(g);

                Rectangle r1 = null;

                // The end offset is included because each segment needs the rectangle of the
                // following offset. Example: for the range 3..5, the segments are 3–4 and 4–5, the
                // first one flagged as first, the last one as last.
                for (int chars = firstChar; chars <= lastChar; chars++) {
                    try {
                        Rectangle r2 = textComponent.modelToView(chars);

                        if (r1 != null) {
                            // The width is the x-distance between neighbouring offsets and the
                            // height comes from the later rectangle.
                            Rectangle highlightRect = new Rectangle((int) r1.getX(), (int) r1.getY(),
                                    (int) (r2.getX() - r1.getX()), (int) r2.getHeight());

                            t.paintHighlight(chars == firstChar + 1, chars == lastChar, highlightRect, g);
                        }

                        r1 = r2;
                    } catch (BadLocationException ble) {
                        LOGGER.error(ble, ble);
                    }
                }
            }
        }
    }

    @Override
    public void install(JTextComponent t) {
        super.install(t);
        this.textComponent = t;
    }

    public void addTextPiece(TextPiece t) {
        textPieces.add(t);
    }

    public void removeTextPiece(TextPiece t) {
        textPieces.remove(t);
    }

}
