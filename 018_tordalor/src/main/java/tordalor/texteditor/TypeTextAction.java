/*
 * An action whose name is the text type to apply. With no selection, it first widens the caret to
 * a word or an existing typed piece through `testTextSelection`. A non-empty selection then
 * becomes a highlighted, registered `TypedTextPiece`, while the name "NO_TYPE" instead removes
 * typed text in the selection. Afterwards it collapses the selection, and it restores the old
 * caret unless a piece was created.
 */
package tordalor.texteditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.Element;

import org.apache.log4j.Logger;

public class TypeTextAction extends AbstractAction {

    private static final Logger LOGGER = Logger.getLogger(TypeTextAction.class);

    private static final long serialVersionUID = 2188077511438931801L;
    private TextView textView = null;

    public TypeTextAction(String name, TextView t) {
        super(name);
        textView = t;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Becomes false only when a piece was created, so the caret then stays after the new
        // piece.
        boolean resetCaretPos = true;

        String textType = (String) this.getValue(Action.NAME);

        int chrPos = textView.getCaretPosition();

        if (textView.getSelectionStart() == textView.getSelectionEnd()) {
            textView.testTextSelection();
        }

        if (textView.getSelectionEnd() > textView.getSelectionStart()) {
            try {
                if (!textType.equals("NO_TYPE")) {
                    int start = textView.getSelectionStart();
                    int end = textView.getSelectionEnd();

                    Element paragraph = textView.getSeemeTextDocument().getDocument().getCharacterElement(end).getParentElement();

                    // The paragraph's end offset is exclusive and includes its line break.
                    // Example: for "abc\n" at 0..4, a selection ending at 3 gets a space inserted
                    // at 3, outside the piece's 0..3 range.
                    if ((paragraph.getEndOffset() - 1) == end) {
                        textView.getSeemeTextDocument().getDocument().insertString(end, " ", null);
                    }

                    TypedTextPiece typedTextPiece = new TypedTextPiece(
                            start,
                            end,
                            textView.getSeemeTextDocument(),
                            textType);

                    textView.getSeemeTextDocument().removeHighlightFromTextpieces();
                    typedTextPiece.highlight();

                    textView.getSeemeTextDocument().addTypedText(typedTextPiece);

                    if (textView.getTextEditor().optionMarkTypedText.getState()) {
                        typedTextPiece.mark();
                    }

                    // The caret goes one character past the piece, so it lands after the
                    // separating character.
                    textView.setCaretPosition(end + 1);
                    resetCaretPos = false;
                }
            } catch (Exception ex) {
                LOGGER.error(ex, ex);
            }
        }

        // This runs even when the selection is still empty after widening.
        if (textType.equals("NO_TYPE")) {
            textView.getSeemeTextDocument().removeTypedText(textView.getSelectionStart(), textView.getSelectionEnd());
        }

        // Collapses the selection onto its end.
        textView.setSelectionStart(textView.getSelectionEnd());

        if (resetCaretPos) {
            textView.setCaretPosition(chrPos);
        }
    }
}
