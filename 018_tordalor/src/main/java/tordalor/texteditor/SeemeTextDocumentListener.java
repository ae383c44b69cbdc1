/*
 * Forwards Swing document events from the editor's text to the model and the text document. The
 * first change, insertion or removal fires the model's change event once and clears
 * fireModelChange, which stays false until something sets the public flag back. Every removal also
 * passes its offset and length to SeemeTextDocument.textDeleted.
 */
package tordalor.texteditor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SeemeTextDocumentListener implements DocumentListener
{

    TextEditorFrame texteditor;
    public boolean fireModelChange = true;

    public SeemeTextDocumentListener (TextEditorFrame t)
    {
        texteditor = t;
    }

    public void changedUpdate (DocumentEvent e)
    {
        if (fireModelChange)
        {
            texteditor.getSeemeModel().fireModelChanged();
            fireModelChange = false;
        }
    }

    public void insertUpdate (DocumentEvent e)
    {
        if (fireModelChange)
        {
            texteditor.getSeemeModel().fireModelChanged();
            fireModelChange = false;
        }
    }

    public void removeUpdate (DocumentEvent e)
    {
        if (fireModelChange)
        {
            texteditor.getSeemeModel().fireModelChanged();
            fireModelChange = false;
        }
        checkTextPieceDeleted (e.getOffset(), e.getLength());
    }

    void checkTextPieceDeleted (int offset, int length)
    {
        texteditor.getSeemeTextDocument().textDeleted (offset, length);
    }
}
