/*
 * Callback for typed text pieces being added to or removed from the text document.
 */
package tordalor.texteditor;

public interface TextChangeListener
{
    public void typedTextAdded (TypedTextPiece tp);

    public void typedTextDeleted (TypedTextPiece tp);
}
