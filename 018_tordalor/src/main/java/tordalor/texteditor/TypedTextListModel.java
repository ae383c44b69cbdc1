/*
 * Swing list model over typed text pieces, shown as "[type]: text". Pieces are appended without
 * duplicates, and every add or remove fires a single-index event so attached lists update.
 */
package tordalor.texteditor;

import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

public class TypedTextListModel extends AbstractListModel {

    private static final Logger LOGGER = Logger.getLogger(TypedTextListModel.class);
    private static final long serialVersionUID = 0L;

    protected Vector<TypedTextPiece> typedTextElements = new Vector<TypedTextPiece>(10);

    public TypedTextListModel() {
    }

    @Override
    public int getSize() {
        return typedTextElements.size();
    }

    @Override
    public Object getElementAt(int index) {
        try {
            TypedTextPiece t = (TypedTextPiece) typedTextElements.get(index);

            // If the piece's positions no longer fit the document, the error is logged and the row
            // value is null.
            return "[" + t.getTextType() + "]: " + t.getText();
        } catch (BadLocationException ble) {
            LOGGER.error(ble, ble);
        }

        return null;
    }

    public TypedTextPiece getTypedTextPiece(int index) {
        return (TypedTextPiece) typedTextElements.get(index);
    }

    public void addTypedTextPiece(TypedTextPiece t) {
        // Duplicates are detected with `equals`, and a new piece always goes at the end, so the
        // event index is the new size minus one.
        if (!typedTextElements.contains(t)) {
            typedTextElements.add(t);
            fireIntervalAdded(this, typedTextElements.size() - 1, typedTextElements.size() - 1);
        }
    }

    public void removeTypedTextPiece(TypedTextPiece t) {
        // Only the first match is removed, and a piece that is not in the list fires no event.
        int position = typedTextElements.indexOf(t);

        if (position >= 0) {
            typedTextElements.remove(position);
            fireIntervalRemoved(this, position, position);
        }
    }
}
